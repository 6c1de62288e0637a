/*
 * Counts down the span given by AttributesLoader and, on finishing, cancels that loader if it is
 * still pending or running, then reports onTimeout to its listener; ticks do nothing.
 */
package com.dranotia.mobile.print.mobileprintcore.core.attributes;

import android.os.AsyncTask;
import android.os.CountDownTimer;

class TimeoutTimer extends CountDownTimer {

    // Owning class
    final AttributesLoader owner;

    TimeoutTimer(AttributesLoader owner, long millisInFuture, long countdownInterval) {
        super(millisInFuture, countdownInterval);

        this.owner = owner;
    }

    @Override
    public void onFinish() {

        // cancel(false) does not interrupt the fetch, but a cancelled AsyncTask skips
        // onPostExecute, so onLoaded does not follow onTimeout.
        if (owner.task.getStatus() == AsyncTask.Status.RUNNING || owner.task.getStatus() == AsyncTask.Status.PENDING) {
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
