/*
 * Handles a BaseDialogFragment's positive button by calling its callback's onConfirm, and does
 * nothing when no callback is set.
 */
package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.DialogInterface;

/**
 * Positive button click listener
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final BaseDialogFragment dialog;
    PositiveClickListener(BaseDialogFragment dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        if(dialog.callback != null) {
            dialog.callback.onConfirm();
        }
    }
}
