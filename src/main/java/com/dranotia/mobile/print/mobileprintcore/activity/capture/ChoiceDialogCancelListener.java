/*
 * Dialog button listener for the choice dialog on the capture screen that cancels the dialog no
 * matter which button fired it.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;

class ChoiceDialogCancelListener implements DialogInterface.OnClickListener {
    final CapturePrinterActivity activity;

    ChoiceDialogCancelListener(final CapturePrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
