/*
 * Cancel listener that closes the dialog by dismissing it when cancel is reported.
 */
package app.cloud.datacenter;

import android.content.DialogInterface;

/**
 * Dismisses a cancelled dialog.
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
