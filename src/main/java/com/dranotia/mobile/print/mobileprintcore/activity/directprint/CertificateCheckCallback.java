/*
 * Receives the result of the certificate check that DeviceStatusCallback starts, and reaches the
 * shared controller through that owner to pick between the controller's two dialogs.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import app.lib.print.mobile.core.helper.CertificateCheckTask;

/**
 * Callback for certificate check completion.
 * Shows appropriate dialog based on certificate validity.
 */
class CertificateCheckCallback implements CertificateCheckTask.CertificateCheckListener {
    final DeviceStatusCallback owner;

    CertificateCheckCallback(DeviceStatusCallback o) {
        owner = o;
    }

    @Override
    public void onCertificateChecked(boolean valid) {
        // A valid certificate still leads to the warning dialog; only an invalid one leads to the
        // untrusted dialog.
        if (valid) {
            owner.presenter.showWarningDialog();
        } else {
            owner.presenter.showUntrustedDialog();
        }
    }
}
