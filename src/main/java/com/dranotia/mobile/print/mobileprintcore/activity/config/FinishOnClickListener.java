package com.dranotia.mobile.print.mobileprintcore.activity.config;

import android.content.DialogInterface;

/**
 *Call back to finish activity upon dialog button click.
 */

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final ConfigFileActivity activity;

    FinishOnClickListener(ConfigFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
