/*
 * Handles a BaseDialogFragment's negative button by calling its callback's onCancel, and does
 * nothing when no callback is set.
 */
package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.DialogInterface;

/**
 * Negative button click listener
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final BaseDialogFragment dialog;
    NegativeClickListener(BaseDialogFragment dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        if(dialog.callback != null) {
            dialog.callback.onCancel();
        }
    }
}
