/*
 * Shows the first certificate dialog, id 43215432, on the given activity with the bundle.
 * DialogDismissTask dismisses this same id.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runnable to show the "first" dialog
 */
class PrimaryDialogShowTask implements Runnable {

    final UntrustedCertificateDialog owner;
    final Activity activity;
    final Bundle args;

    PrimaryDialogShowTask(UntrustedCertificateDialog owner, Activity activity, Bundle args) {
        this.owner = owner;
        this.activity = activity;
        this.args = args;
    }

    public void run() {
        activity.showDialog(43215432, args);
    }
}
