/*
 * Dialog button listener for a ScanDashboardController; the dialog and button index it receives
 * are ignored, and the owner does the closing.
 */
package app.ui.devices;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ScanDashboardController owner;

    CancelClickListener(ScanDashboardController owner) {
        this.owner = owner;
    }

    /**
     * Clicking this button closes the owner's code dialog.
     */
    public void onClick(DialogInterface dialog, int which) {
        owner.closeCodeDialog();
    }
}
