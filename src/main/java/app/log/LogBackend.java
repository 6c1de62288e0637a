/*
 * Contract the logger forwards to: platform log output per level, a loggability check by tag and
 * level, and the Context used for file paths and system services.
 */
package app.log;

import android.content.Context;

public interface LogBackend {

    Context getContext();

    void error(String tag, String message);

    void info(String tag, String message);

    void debug(String tag, String message);

    void errorWithException(String tag, String message, Exception e);

    boolean isLoggable(String tag, int level);
}
