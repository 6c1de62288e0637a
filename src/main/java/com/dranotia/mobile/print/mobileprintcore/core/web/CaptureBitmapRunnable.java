/*
 * Runs on the UI thread to build the web view's drawing-cache bitmap into the task, or to store
 * null without a view, then releases the waiting background thread.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

class CaptureBitmapRunnable implements Runnable {
    final WebViewCaptureTask task;

    CaptureBitmapRunnable(WebViewCaptureTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.webView != null) {
            task.drawingCache = task.createDrawingCache();
        }
        else {
            task.drawingCache = null;
        }
        task.latch.countDown();
    }
}
