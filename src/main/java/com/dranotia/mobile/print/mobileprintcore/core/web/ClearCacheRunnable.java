/*
 * On the UI thread, discards the web view's drawing cache and turns caching off, then counts down
 * the task's latch so the background thread resumes.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

class ClearCacheRunnable implements Runnable {
    final WebViewCaptureTask task;

    ClearCacheRunnable(WebViewCaptureTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.webView != null) {
            task.webView.destroyDrawingCache();
            task.webView.setDrawingCacheEnabled(false);
        }
        task.latch.countDown();
    }
}
