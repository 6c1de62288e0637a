package app.ui.devices;

import app.cloud.datacenter.Dialogs;

/**
 * Callback for the login controller's network error dialog.
 */
class DialogConfirmCallback implements Dialogs.ResultCallback {
    private final WebLoginController wcd;

    DialogConfirmCallback(final WebLoginController parent) {
        this.wcd = parent;
    }

    /**
     * Accepting the network error dialog ends login with result 1, reported as code 300.
     */
    @Override
    public void onAccepted() {
        wcd.self.finishWithResult(1);
    }
}
