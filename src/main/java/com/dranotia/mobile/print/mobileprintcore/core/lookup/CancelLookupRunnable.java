/*
 * Cancels the task's session and clears it under a lock on that session; ServiceLookupTask runs it
 * on a new thread.
 */
package com.dranotia.mobile.print.mobileprintcore.core.lookup;

class CancelLookupRunnable implements Runnable {
    final ServiceLookupTask task;
    CancelLookupRunnable(ServiceLookupTask task){
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (task.session) {
            if (task.session != null) {
                task.session.cancel();
                task.session = null;
            }
        }
    }
}
