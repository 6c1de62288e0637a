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
        if(((BaseDialogFragment)dialog).callback != null) {
            ((BaseDialogFragment)dialog).callback.onConfirm();
        }
    }
}
