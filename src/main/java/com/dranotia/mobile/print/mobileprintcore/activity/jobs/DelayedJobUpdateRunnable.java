/*
 * Defers a job update: run() posts a JobUpdateRunnable, which reads this object's presenter and
 * provider, 500 ms later.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.os.Handler;

import app.print.capabilities.Provider;

class DelayedJobUpdateRunnable implements Runnable {

    final ServerAndJobPresenter outer;
    final Provider job;

    DelayedJobUpdateRunnable(ServerAndJobPresenter outer, Provider job) {
        this.outer = outer;
        this.job = job;
    }

    @Override
    public void run() {
        // Handler() binds to the calling thread's Looper, so run() must be called on such a
        // thread.
        new Handler().postDelayed(new JobUpdateRunnable(this), 500);
    }
}
