/*
 * Counts down the span given by CapabilitiesLoader and, on finishing, cancels that loader if it is
 * still pending or running, then reports onTimeout to its listener; ticks do nothing.
 */
package com.dranotia.mobile.print.mobileprintcore.core.capabilities;

import android.os.AsyncTask;
import android.os.CountDownTimer;

class TimeoutTimer extends CountDownTimer {

    // Owning class
    final CapabilitiesLoader owner;

    TimeoutTimer(CapabilitiesLoader owner, long millisInFuture, long countdownInterval) {
        super(millisInFuture,countdownInterval);

        this.owner = owner;
    }

    @Override
    public void onFinish() {

        // cancel(false) lets the load finish in the background, but a cancelled AsyncTask skips
        // onPostExecute, so onLoaded does not follow onTimeout.
        if (owner.task.getStatus() == AsyncTask.Status.RUNNING || owner.task.getStatus() == AsyncTask.Status.PENDING ) {
            owner.task.cancel(false);
        }

        if (owner.listener != null) {
            owner.listener.onTimeout();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // No-op
    }
}
