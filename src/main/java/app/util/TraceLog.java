/*
 * Writes log lines under one fixed tag through a replaceable Logger that starts as an
 * AndroidLogger. Each public method first asks the logger whether its level is enabled for the
 * tag, and only then builds the text. formatMessage prefixes that text with the thread name, the
 * caller's line number, a shortened class name and the method name. formatMessage finds the caller
 * at a fixed stack depth, so it must be called directly from one of these public methods.
 */
package app.util;

import android.util.Log;

public class TraceLog {

    private static final String TAG = "LxkMobile";

    /**
     * Static and shared by all threads, and every public method routes through it.
     */
    private static Logger logger = new AndroidLogger();

    /**
     * Displays a debug message stating a method has been entered
     */
    public static void logEntry() {
        // Checking the level first avoids the stack walk in formatMessage when debug output is
        // off.
        if (logger.isLoggable(TAG, Log.DEBUG)) {
            logger.debug(TAG, formatMessage("entry: "));
        }
    }

    /**
     * Displays a warning message
     * @param msg message to display
     */
    public static void warn(String msg) {
        if (logger.isLoggable(TAG, Log.WARN)) {
            logger.warn(TAG, formatMessage(msg));
        }
    }

    /**
     * Works the same as warn but includes exception information
     */
    public static void warnWithException(String msg, Exception e) {
        if (logger.isLoggable(TAG, Log.WARN)) {
            logger.warn(TAG, formatMessage(msg), e);
        }
    }

    /** Displays an error message
     * @param msg message to display
     */
    public static void error(String msg) {
        if (logger.isLoggable(TAG, Log.ERROR)) {
            logger.error(TAG, formatMessage(msg));
        }
    }

    /**
     * Works the same as error but includes exception information
     */
    public static void errorWithException(String msg, Exception e) {
        if (logger.isLoggable(TAG, Log.ERROR)) {
            logger.error(TAG, formatMessage(msg), e);
        }
    }


    /**
     * Displays a message that the method is completed
     */
    public static void logExit() {
        if (logger.isLoggable(TAG, Log.DEBUG)) {
            logger.debug(TAG, formatMessage("exit: "));
        }
    }

    /**
     * Displays the exit code
     */
    public static void logExitCode(int rc) {
        if (logger.isLoggable(TAG, Log.DEBUG)) {
            logger.debug(TAG, formatMessage("exit: rc="+rc));
        }
    }

    /**
     * Writes "exit: rc=true" or "exit: rc=false" at debug level, as the boolean form of
     * logExitCode.
     */
    public static void logExitResult(boolean rc) {
        if (logger.isLoggable(TAG, Log.DEBUG)) {
            if (rc == true) {
                logger.debug(TAG, formatMessage("exit: rc=true"));
            } else {
                logger.debug(TAG, formatMessage("exit: rc=false"));
            }
        }
    }

    public static void logExitNamed(String msg, boolean rc) {
        if (logger.isLoggable(TAG, Log.DEBUG)) {
            if (rc == true) {
                // For example, logExitNamed("saved", false) logs "exit: saved = false".
                logger.debug(TAG, formatMessage("exit: " + msg + " = true"));
            } else {
                logger.debug(TAG, formatMessage("exit: " + msg + " = false"));
            }
        }
    }

    /**
     * Log message (String)
     */

    public static void logDebug(String msg) {
        if (logger.isLoggable(TAG, Log.DEBUG)) {
            logger.debug(TAG, formatMessage(msg));
        }
    }

    /**
     * Used to log a caught exception
     */
    public static void logDebugWithException(String msg, Exception e) {
        if (logger.isLoggable(TAG, Log.DEBUG)) {
            logger.debug(TAG, formatMessage(msg), e);
        }
    }

    private static String formatMessage(String msg) {
        // Obtain information on the calling method
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        // This fixed index skips the stack-trace frames, formatMessage and the public TraceLog
        // method, and lands on their caller. Another call layer in between would shift it to the
        // wrong frame.
        StackTraceElement caller = elements[4];
        String tName = Thread.currentThread().getName();
        String lineNum = Integer.toString(caller.getLineNumber());
        String className = caller.getClassName();
        // Leading package parts are cut until at most one period remains, so
        // "app.util.ScanDirectories" becomes "util.ScanDirectories".
        int numPeriodsInCN = className.length() - className.replace(".", "").length();
        while (numPeriodsInCN > 1) {
            className = className.substring(className.indexOf(".") + 1);
            numPeriodsInCN = className.length() - className.replace(".", "").length();
        }
        String methodName = caller.getMethodName();

        // Format for thread name
        int strLen = tName.length();
        // Thread names are forced to 8 characters: "main" is padded to "main    " and
        // "pool-1-thread-2" is cut to "pool-1-t".
        int reqStrLen = 8;
        if (strLen > reqStrLen) {
            tName = tName.substring(0, reqStrLen);
        } else if (strLen < reqStrLen) {
            StringBuilder sb = new StringBuilder();
            sb.append(tName);
            for (int i = 0; i < reqStrLen - tName.length(); i++) {
                sb.append(" ");
            }
            tName = sb.toString();
        }

        // Format for line number
        StringBuilder sb = new StringBuilder();
        // Line numbers are forced to 4 characters the same way: 57 becomes "57  " and 12345
        // becomes "1234", while a negative value for an unknown line, such as -1, becomes "-1  ".
        if (lineNum.length() < 4) {
            sb.append(lineNum);
            for (int i=0; i < 4 - lineNum.length(); i++) {
                sb.append(" ");
            }
            lineNum = sb.toString();
        } else if (lineNum.length() > 4) {
            lineNum = lineNum.substring(0, 4);
        }

        // Example output: "tName=main     57   util.ScanDirectories.createDirectories: entry: ".
        return new StringBuilder()
                .append("tName=")
                .append(tName)
                .append(" ")
                .append(lineNum)
                .append(" ")
                .append(className)
                .append(".")
                .append(methodName)
                .append(": ")
                .append(msg)
                .toString();
    }
}
