package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class ActivityFinisher implements Dialogs.ResultCallback {

    final JobListController owner;

    ActivityFinisher(JobListController jobListController) {
        owner = jobListController;
    }

    @Override
    public void onAccepted() {
        owner.fragment.getActivity().finish();
    }
}
