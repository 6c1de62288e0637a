/*
 * Dismisses both certificate dialogs, the first (id 43215432) and the second (id 456789123), each
 * in its own try.
 */
package app.cloud.datacenter;

import android.app.Activity;

class DialogDismissTask implements Runnable {

    final UntrustedCertificateDialog owner;
    final Activity activity;

    DialogDismissTask(UntrustedCertificateDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public void run() {
        try {
            // dismissDialog throws IllegalArgumentException for an id that was never shown, so a
            // missing first dialog does not stop the second from being dismissed.
            activity.dismissDialog(43215432);
        } catch (IllegalArgumentException e) {
            // Ignore. There's no dialog to dismiss.
        }
        try {
            activity.dismissDialog(456789123);
        } catch (IllegalArgumentException e) {
            // Ignore. There's no dialog to dismiss.
        }
    }
}
