package app.ui.devices;

import app.cloud.datacenter.Dialogs;

/**
 * Callback for the login controller's sign-in error dialog.
 */
class UntrustedCertificateCallback implements Dialogs.ResultCallback {
    /** Parent controller. */
    private final WebLoginController owner;

    /**
     * Constructor.
     * @param controller parent web login controller.
     */
    UntrustedCertificateCallback(final WebLoginController controller) {
        owner = controller;
    }

    /**
     * Accepting the untrusted-certificate dialog ends login with result 1, which finishWithResult
     * reports as code 300.
     */
    @Override
    public void onAccepted() {
        owner.self.finishWithResult(1);
    }
}
