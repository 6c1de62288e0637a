/*
 * Scrolls the web view to fixed coordinates on the UI thread. It counts down the task's latch even
 * when there is no view, so the awaiting background caller is released either way.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

class ScrollRunnable implements Runnable {

    final int scrollX; final int scrollY;
    final WebViewCaptureTask task;

    ScrollRunnable(WebViewCaptureTask task, int scrollX, int scrollY) {
        this.task = task;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        if (task.webView != null) {
            task.webView.scrollTo(this.scrollX, this.scrollY);
        }
        task.latch.countDown();
    }
}
