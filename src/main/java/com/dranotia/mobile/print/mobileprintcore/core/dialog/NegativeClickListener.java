package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.DialogInterface;

/**
 * Negative button click listener
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final ConfigSync dialog;
    NegativeClickListener(ConfigSync dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        if(((ConfigSync)dialog).callback != null) {
            ((ConfigSync)dialog).callback.onCancel();
        }
    }
}
