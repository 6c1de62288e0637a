/*
 * Process-wide singleton that queues Runnables onto the Android main thread through a Handler
 * bound to the main Looper.
 */
package com.dranotia.mobile.print.mobileprintcore.core.threading;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {

    private static MainThreadExecutor instance;

    private Handler handler;

    private MainThreadExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    public synchronized static MainThreadExecutor getInstance() {
        if (instance == null) {
            instance = new MainThreadExecutor();
        }
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        // post always queues the Runnable, so even when called from the main thread it runs later,
        // not immediately.
        handler.post(runnable);
    }
}
