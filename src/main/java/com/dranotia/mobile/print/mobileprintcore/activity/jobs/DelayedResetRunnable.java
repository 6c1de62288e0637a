/*
 * Schedules a ResetFlagRunnable 1500 ms later on the calling thread's Looper, clearing the
 * presenter's initialized flag then.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.os.Handler;

class DelayedResetRunnable implements Runnable {

    final ServerAndJobPresenter outer;

    DelayedResetRunnable(ServerAndJobPresenter outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new ResetFlagRunnable(this), 1500);
    }
}
