/*
 * Dialog button handler that only dismisses its own dialog; the activity passed to the constructor
 * is kept but not used by onClick.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.DialogInterface;

/**
 * Handles closing a dialog.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final DirectPrintActivity activity;

    DismissDialogListener(DirectPrintActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
