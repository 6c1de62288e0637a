package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.k;

import app.print.ids.StringIds;
import app.print.ids.AppStyles;

/**
 * Asks for confirmation before a scan, with cancel and scan choices.
 */
class CapturePrinterClickListener implements View.OnClickListener {

    final CapturePrinterActivity activity;

    CapturePrinterClickListener(CapturePrinterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // getCurrentFocus can return null, so the keyboard is hidden only when a view has focus.
        View view = this.activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        k.a_2 dialogBuilder = new k.a_2(activity, AppStyles.AppThemeDialog);
        dialogBuilder.b(StringIds.capture_printer_confirmation_header);
        dialogBuilder.a(StringIds.capture_printer_confirmation_description);
        // Both button listeners hold this listener so they can reach its activity.
        dialogBuilder.a(StringIds.header_cancel, new CancelDialogClickListener(this));
        dialogBuilder.b(StringIds.scan, new ScanDialogClickListener(this));
        dialogBuilder.b();
    }

}
