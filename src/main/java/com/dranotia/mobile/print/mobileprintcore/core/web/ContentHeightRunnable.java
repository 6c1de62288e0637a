/*
 * Measures the scaled content height on the UI thread for ScrollMetrics, stores it in the owning
 * task and releases the waiting thread.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

class ContentHeightRunnable implements Runnable {
    final WebViewCaptureTask.ScrollMetrics metrics;

    ContentHeightRunnable(WebViewCaptureTask.ScrollMetrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public void run() {
        // For example, a content height of 1001 at scale 1.5 gives floor(1000 * 1.5) = 1500.
        metrics.owner.contentHeight = (int)Math.floor((metrics.owner.webView.getContentHeight()-1) * metrics.owner.webView.getScale());
        metrics.owner.latch.countDown();
    }
}
