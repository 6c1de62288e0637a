/*
 * Completion callback that JobPresenter.submitJob gives the print queue; when the queue finishes
 * it re-enables the release controls and shows the loading state on the presenter's view.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.jobs;

import print.queue.PrintQueue;

class JobDataCallback implements PrintQueue.Callback {

    final JobPresenter presenter;

    JobDataCallback(JobPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        presenter.view.enableReleaseButton();
        presenter.view.showLoadingState();
        presenter.view.enableReleaseAll();
    }
}
