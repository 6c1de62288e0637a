/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

public interface ConfigObserver {
}
