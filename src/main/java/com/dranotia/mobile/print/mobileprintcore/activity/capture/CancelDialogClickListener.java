/*
 * Negative-button handler for the scan confirmation dialog built in CapturePrinterClickListener;
 * it cancels the dialog it is attached to.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    private final CapturePrinterClickListener dialog;

    CancelDialogClickListener(CapturePrinterClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Uses the DialogInterface argument, which shadows the field of the same name.
        dialog.cancel();
    }

}
