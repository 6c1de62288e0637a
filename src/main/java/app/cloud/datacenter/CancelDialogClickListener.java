package app.cloud.datacenter;

import android.content.DialogInterface;

/**
 * Cancels the dialog, so its cancel listener runs.
 */
class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
