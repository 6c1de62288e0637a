/*
 * Closes the presenter's activity when the dialog result is accepted; it holds no other state.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import app.cloud.datacenter.Dialogs;

class FinishCallback implements Dialogs.ResultCallback {

    final ServerAndJobPresenter outer;

    FinishCallback(ServerAndJobPresenter outer) {
        this.outer = outer;
    }

    @Override
    public void onAccepted() {
        outer.activity.finish();
    }
}
