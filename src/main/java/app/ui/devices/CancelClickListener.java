package app.ui.devices;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ScanDashboardController owner;

    CancelClickListener(ScanDashboardController owner) {
        this.owner = owner;
    }

    /**
     * Clicking this button clears the owner's default printer.
     */
    public void onClick(DialogInterface dialog, int which) {
        owner.clearDefaultPrinter();
    }
}
