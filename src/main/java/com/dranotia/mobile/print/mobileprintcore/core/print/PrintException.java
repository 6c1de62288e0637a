/*
 * A checked print error that keeps its own message and an integer error code. The code is 0 unless
 * a constructor takes one, and only the constructors with a cause pass the message on to
 * Exception.
 */
package com.dranotia.mobile.print.mobileprintcore.core.print;

public class PrintException extends Exception {

    private final String message;
    private final int errorCode;

    public PrintException(String message) {
        this.message = message;
        this.errorCode = 0;
    }

    public int getErrorCode(){
        return errorCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public PrintException(String message, Exception ex) {
        super(message,ex);

        this.message = message;
        this.errorCode = 0;
    }

    public PrintException(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public PrintException(String message, Exception ex, int errorCode) {
        super(message,ex);

        this.message = message;
        this.errorCode = errorCode;
    }
}
