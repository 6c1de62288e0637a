package app.cloud.datacenter;

import android.content.DialogInterface;

/**
 * Does nothing when the dialog is dismissed.
 */
class NoOpDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
