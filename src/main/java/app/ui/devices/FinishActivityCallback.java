/*
 * Dialog result callback that finishes the owning fragment's activity on acceptance, so the
 * fragment must still be attached at that point.
 */
package app.ui.devices;

import app.cloud.datacenter.Dialogs;

class FinishActivityCallback implements Dialogs.ResultCallback {
    final ServerJobFragment owner;

    FinishActivityCallback(ServerJobFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAccepted() {
        this.owner.getActivity().finish();
    }
}
