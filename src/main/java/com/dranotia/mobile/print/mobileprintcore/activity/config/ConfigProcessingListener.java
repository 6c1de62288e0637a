/*
 * Reacts to ConfigFileService broadcasts for ConfigFileActivity. A started broadcast replaces any
 * progress dialog with a new indeterminate one. A done broadcast schedules ProcessingDoneRunnable
 * 100 ms later on a new Handler, and stores both in the activity so the step can be cancelled.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.config;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import app.print.ids.StringIds;

import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigResponseReceiver;

/**
 *Call back for receiving broadcast intent.
 */

class ConfigProcessingListener implements ConfigResponseReceiver.ProcessingListener {
    final ConfigFileActivity activity;

    ConfigProcessingListener(ConfigFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProcessingDone(Intent result) {
        // Cancelling first means a repeated done broadcast replaces the pending completion instead
        // of queuing a second one.
        activity.cancelPendingRunnable();
        // A missing error flag counts as success; a missing message stays null.
        final boolean hasError = result.getBooleanExtra("EXTRA_HAS_ERROR", false);
        final String errorMessage = result.getStringExtra("EXTRA_ERROR_MSG");
        // The new Handler binds to the calling thread's Looper, which is the main thread for a
        // receiver registered without a handler.
        activity.handler = new Handler();
        activity.pendingRunnable = new ProcessingDoneRunnable(this, hasError, errorMessage);
        activity.handler.postDelayed(activity.pendingRunnable, 100);
    }

    @Override
    public void onProcessingStarted(Intent result) {
        // Dismissing the old dialog stops dialogs from stacking when a second started broadcast
        // arrives.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = ProgressDialog.show(activity, "", activity.getText(StringIds.loading_config), true);
    }
}
