/*
 * Calls zoomOut the given number of times on the UI thread, skipping the calls when there is no
 * view, then counts down the latch the background thread awaits.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

class ZoomOutRunnable implements Runnable {
    final int zoomCount;
    final WebViewCaptureTask task;

    ZoomOutRunnable(WebViewCaptureTask task, int zoomCount) {
        this.task = task;
        this.zoomCount = zoomCount;
    }

    @Override
    public void run() {
        if (task.webView != null) {
            for (int i=0; i < zoomCount; i++) {
                task.webView.zoomOut();
            }
        }
        task.latch.countDown();
    }
}
