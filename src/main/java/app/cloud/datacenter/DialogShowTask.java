/*
 * Shows the first certificate dialog (id 43215432) on the continue listener's activity with the
 * given bundle.
 */
package app.cloud.datacenter;

import android.os.Bundle;

class DialogShowTask implements Runnable {

    final CertificateContinueListener owner;
    final Bundle args;

    DialogShowTask(CertificateContinueListener owner, Bundle args) {
        this.owner = owner;
        this.args = args;
    }

    public void run() {
        owner.activity.showDialog(43215432, args);
    }
}
