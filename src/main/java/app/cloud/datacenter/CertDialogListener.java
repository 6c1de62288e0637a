/*
 * Turns a choice in the certificate dialog into a decision. One choice opens a second dialog with
 * the certificate details; the other two record a rejection or an acceptance on the shared owner
 * and wake a thread waiting on its monitor.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import app.print.cert.CertificateInfo;

/**
 * Listens for events on a dialog to continue or cancel a secure evaluation
 */
class CertDialogListener implements DialogInterface.OnClickListener {

    final UntrustedCertificateDialog owner;
    final CertificateInfo cert;
    final Activity activity;

    CertDialogListener(UntrustedCertificateDialog owner, CertificateInfo cert, Activity activity) {
        this.owner = owner;
        this.cert = cert;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Bundle args = new Bundle();
                args.putParcelable("UNTRUSTED_CERTIFICATE", cert);
                // The second dialog is shown from the UI thread. The owner is not notified here,
                // so a thread waiting on it stays blocked.
                activity.runOnUiThread(new CertDialogShowTask(this, args));
                dialog.dismiss();
                break;
            case 1:
                owner.accepted = false;
                // notify may only be called while holding owner's monitor, which is why each
                // decision uses a synchronized block.
                synchronized (owner) {
                    owner.notify();
                }
                dialog.dismiss();
                break;
            case 2:
                owner.accepted = true;
                synchronized (owner) {
                    owner.notify();
                }
                dialog.dismiss();
                break;
            default:
                break;
        }

    }
}
