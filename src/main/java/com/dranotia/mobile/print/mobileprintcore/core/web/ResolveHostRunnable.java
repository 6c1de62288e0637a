/*
 * Resolves the page host on the UI thread, falls back to the clipboard label when the URL gives
 * none, then releases the waiting caller.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

class ResolveHostRunnable implements Runnable {
    final WebViewCaptureTask task;

    ResolveHostRunnable(WebViewCaptureTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.host = task.getUrlHost();
        if (task.host == null) {
            task.host = task.clipboardLabel;
        }
        task.latch.countDown();
    }
}
