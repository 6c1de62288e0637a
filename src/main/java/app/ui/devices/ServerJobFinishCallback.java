/*
 * When the dialog result is accepted, finishes the activity hosting the owning ServerJobFragment.
 */
package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class ServerJobFinishCallback implements Dialogs.ResultCallback {
    final ServerJobFragment owner;

    ServerJobFinishCallback(ServerJobFragment jobFragment) {
        owner = jobFragment;
    }

    @Override
    public void onAccepted() {
        owner.getActivity().finish();
    }
}
