/*
 * Handles cancellation of the certificate dialog by recording a rejection on the shared owner and
 * waking a thread waiting on its monitor.
 */
package app.cloud.datacenter;

import android.content.DialogInterface;

/**
 * Rejects the certificate when the dialog is cancelled
 */
class CertDialogCancelListener implements DialogInterface.OnCancelListener {

    final UntrustedCertificateDialog owner;

    CertDialogCancelListener(UntrustedCertificateDialog owner) {
        this.owner = owner;
    }

    public void onCancel(DialogInterface dialog) {
        owner.accepted = false;
        synchronized (owner) {
            owner.notify();
        }
    }
}
