/*
 * Closes the activity that hosts the owning job list fragment, whether a dialog result callback
 * reports acceptance or a dialog button is clicked.
 */
package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class ActivityFinisher implements Dialogs.ResultCallback, android.content.DialogInterface.OnClickListener {

    final JobListController owner;

    ActivityFinisher(JobListController jobListController) {
        owner = jobListController;
    }

    @Override
    public void onAccepted() {
        owner.jobListFragment.getActivity().finish();
    }

    /** The dialog's button counts as accepting it. */
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        onAccepted();
    }
}
