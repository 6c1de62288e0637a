/*
 * A checked exception with no fields or constructors of its own.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

public class PrintFailureException extends Exception {
    @Override
    public String getMessage() {
        throw null;
    }
}
