/*
 * Forwards every LogBackend call unchanged to a backend instance created by class name in the
 * constructor, where loading errors are swallowed.
 */
package app.log;

import android.content.Context;

public class LoggerDelegate implements LogBackend {
    private LogBackend backend;

    LoggerDelegate() {
        try {
            // The named class must be loadable, implement LogBackend and have an accessible
            // no-argument constructor, or creation or the cast throws.
            Class<?> loggingContextFactoryClass = Class.forName("c.b.d.a.b");
            backend = (LogBackend) loggingContextFactoryClass.newInstance();
        } catch (Exception e) {
        }
    }

    @Override
    public Context getContext() {
        return backend.getContext();
    }

    @Override
    public void error(String tag, String message) {
        backend.error(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        backend.info(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        backend.debug(tag, message);
    }

    @Override
    public void errorWithException(String tag, String message, Exception e) {
        backend.errorWithException(tag, message, e);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        return backend.isLoggable(tag, level);
    }
}
