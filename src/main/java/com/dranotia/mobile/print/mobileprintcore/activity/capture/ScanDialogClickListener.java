/*
 * Positive-button handler for the scan confirmation dialog: it starts the scan on the activity
 * held by CapturePrinterClickListener, then dismisses the dialog.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;

class ScanDialogClickListener implements DialogInterface.OnClickListener {

    private final CapturePrinterClickListener dialog;

    ScanDialogClickListener(CapturePrinterClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.activity.startScan();
        dialog.dismiss();
    }

}
