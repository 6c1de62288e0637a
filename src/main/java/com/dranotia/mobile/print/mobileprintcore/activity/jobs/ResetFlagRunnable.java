/*
 * Clears the initialized flag on the presenter reached through DelayedResetRunnable, 1500 ms after
 * that runnable runs.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

class ResetFlagRunnable implements Runnable {

    final DelayedResetRunnable outer;

    ResetFlagRunnable(DelayedResetRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.outer.initialized = false;
    }
}
