package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.DialogInterface;

/**
 * Positive button click listener
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final ConfigSync dialog;
    PositiveClickListener(ConfigSync dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        if(((ConfigSync)dialog).callback != null) {
            ((ConfigSync)dialog).callback.onConfirm();
        }
    }
}
