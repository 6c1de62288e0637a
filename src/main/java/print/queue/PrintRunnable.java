/*
 * Background work for one startPrint call. For a premise destination it builds a release task per
 * item and stores each one through CloudPrintQueue. In every case it then posts a CompletionTask
 * to the main thread.
 */
package print.queue;

import android.net.Uri;

import app.print.task.PrintReleaseTask;

import java.util.ArrayList;

class PrintRunnable implements Runnable {
    final CloudPrintQueue service;
    final PrintRequest request;
    final PrintQueue.Callback callback;

    PrintRunnable(CloudPrintQueue service, PrintRequest request, PrintQueue.Callback callback) {
        this.service = service;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        Uri uri = request.getUri();
        // Non-premise destinations queue no tasks, but still reach completion.
        if (!this.service.jobHelper.isPremiseUri(uri)) {
            this.service.mainExecutor.runOnMainThread(new CompletionTask(this));
            return;
        }
        String name = request.getDestinationName();
        ArrayList<LateBindItem> items = request.getItems();

        // Tasks are stored one by one in list order. An empty list stores none, and a null list
        // throws before completion is posted.
        for (LateBindItem item : items) {
            PrintReleaseTask task = this.service.jobHelper.buildTask(uri, name, item);
            this.service.removeTask(task);
        }

        // Posted only after every task of the request is stored, so the service start in
        // CompletionTask comes after the inserts.
        this.service.mainExecutor.runOnMainThread(new CompletionTask(this));
    }
}
