/*
 * Dialog button handler bound to one job when it is built. Any click passes that job to
 * JobActivityPresenter.deleteJob, whichever button the handler is attached to.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import android.content.DialogInterface;

import print.queue.LateBindItem;

class JobRemoveClickListener implements DialogInterface.OnClickListener {

    final JobActivityPresenter presenter;
    final LateBindItem job;

    JobRemoveClickListener(final JobActivityPresenter presenter, final LateBindItem job) {
        this.presenter = presenter;
        this.job = job;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.deleteJob(job);
    }
}
