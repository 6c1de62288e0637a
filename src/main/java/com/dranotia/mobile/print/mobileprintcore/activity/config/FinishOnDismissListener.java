package com.dranotia.mobile.print.mobileprintcore.activity.config;

import android.content.DialogInterface;

/**
 *Call back to finish activity upon dialog dismissed event.
 */

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final ConfigFileActivity activity;

    FinishOnDismissListener(ConfigFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
