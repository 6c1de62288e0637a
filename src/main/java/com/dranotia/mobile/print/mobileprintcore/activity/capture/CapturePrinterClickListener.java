/*
 * Click handler that asks the user to confirm before a scan starts. It hides the soft keyboard for
 * whichever view has focus. It then shows a themed dialog: the negative button cancels through
 * CancelDialogClickListener, and the positive button starts the scan through
 * ScanDialogClickListener, which reaches back into the activity held here.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import app.print.ids.StringIds;
import app.print.ids.AppStyles;

class CapturePrinterClickListener implements View.OnClickListener {

    /**
     * Package-visible so ScanDialogClickListener can call startScan on this activity.
     */
    final CapturePrinterActivity activity;

    CapturePrinterClickListener(CapturePrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View view = this.activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so that step is
        // skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, AppStyles.AppThemeDialog);
        dialogBuilder.setTitle(StringIds.capture_printer_confirmation_header);
        dialogBuilder.setMessage(StringIds.capture_printer_confirmation_description);
        dialogBuilder.setNegativeButton(StringIds.header_cancel, new CancelDialogClickListener(this));
        dialogBuilder.setPositiveButton(StringIds.scan, new ScanDialogClickListener(this));
        dialogBuilder.show();
    }

}
