/*
 * Process-wide singleton that runs Runnables on AsyncTask's shared thread pool.
 */
package com.dranotia.mobile.print.mobileprintcore.core.threading;

import android.os.AsyncTask;

public class BackgroundExecutor {

    private static volatile BackgroundExecutor instance;

    private BackgroundExecutor() {

    }

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }

        return instance;
    }

    public void execute(Runnable task) {
        // The pool is shared with AsyncTasks started with executeOnExecutor(THREAD_POOL_EXECUTOR),
        // so long tasks here compete with them.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }
}
