/*
 * Implements Logger by passing each call unchanged to android.util.Log at the matching level:
 * debug, warn or error.
 */
package app.util;

import android.util.Log;

public class AndroidLogger implements Logger {

    @Override
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void debug(String tag, String message, Exception e) {
        Log.d(tag, message, e);
    }

    @Override
    public void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }

    @Override
    public void warn(String tag, String message, Exception e) {
        Log.w(tag, message, e);
    }

    @Override
    public void warn(String tag, String message) {Log.w(tag, message);}

    /**
     * Log.isLoggable reports whether the tag's configured level allows this level; by default that
     * is INFO and above, so debug checks return false.
     */
    @Override
    public boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

}
