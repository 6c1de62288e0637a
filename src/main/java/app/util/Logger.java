package app.util;

/*
 * A logger interface that will standardize logging messages to Android Logcat.
 */
public interface Logger {
    void debug(String tag, String message);

    void error(String tag, String message, Exception e);

    /**
     * Callers check this before building a message, so the formatting work is skipped when the
     * level is off.
     */
    boolean isLoggable(String tag, int level);

    void error(String tag, String message);

    void warn(String tag, String message, Exception e);

    void warn(String tag, String message);

    void debug(String tag, String message, Exception e);
}
