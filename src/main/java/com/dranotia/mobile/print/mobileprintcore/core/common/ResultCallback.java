/*
 * Single-method callback that hands one result of type T to the caller.
 */
package com.dranotia.mobile.print.mobileprintcore.core.common;

public interface ResultCallback<T> {
    void accept(T data);
}
