/*
 * Finishes the given activity when run; SsoRedirectActivity posts it with a one-second delay.
 */
package com.dranotia.mobile.print.mobileprintcore.sso;

class FinishActivityRunnable implements Runnable {
    final SsoRedirectActivity activity;

    FinishActivityRunnable(SsoRedirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
