package app.ui.devices;

import app.cloud.datacenter.Dialogs;

/**
 * Callback for the login controller's network error dialog.
 */
class DialogConfirmCallback implements Dialogs.ResultCallback {
    private final WebLoginController owner;

    DialogConfirmCallback(final WebLoginController parent) {
        this.owner = parent;
    }

    /**
     * Accepting the network error dialog ends login with result 1, reported as code 300.
     */
    @Override
    public void onAccepted() {
        owner.self.finishWithResult(1);
    }
}
