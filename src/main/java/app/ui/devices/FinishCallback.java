/*
 * When the user accepts the dialog, finishes the activity that hosts the JobListFragment given at
 * construction.
 */
package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class FinishCallback implements Dialogs.ResultCallback {
    final JobListFragment fragment;

    FinishCallback(JobListFragment jobListFragment) {
        this.fragment = jobListFragment;
    }

    @Override // app.cloud.datacenter.Dialogs.ResultCallback
    public void onAccepted() {
        this.fragment.getActivity().finish();
    }
}
