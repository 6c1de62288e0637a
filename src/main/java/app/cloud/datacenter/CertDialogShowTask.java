/*
 * Shows the dialog with id 456789123 on the listener's activity, passing the bundle that carries
 * the untrusted certificate.
 */
package app.cloud.datacenter;

import android.os.Bundle;

/**
 * Runnable to show the "second" dialog
 */
class CertDialogShowTask implements Runnable {

    final CertDialogListener owner;
    final Bundle args;

    CertDialogShowTask(CertDialogListener owner, Bundle args) {
        this.owner = owner;
        this.args = args;
    }

    public void run() {
        owner.activity.showDialog(456789123, args);
    }
}
