/*
 * Runs the last step of configuration processing on ConfigFileActivity, reached through the
 * listener's activity field. It dismisses any progress dialog and clears the activity's
 * handling-config flag. On error it shows a dialog whose button finishes the activity; on success
 * it launches the init activity when reading from storage, then finishes.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.config;

import android.util.Log;

import app.cloud.datacenter.Dialogs;

/**
 *Runs after config processing has finished.
 */

class ProcessingDoneRunnable implements Runnable {
    final ConfigProcessingListener listener;
    final boolean hasError;
    final String errorMessage;

    ProcessingDoneRunnable(ConfigProcessingListener listener, boolean hasError, String errorMessage) {
        this.listener = listener;
        this.hasError = hasError;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (listener.activity.progressDialog != null) {
            listener.activity.progressDialog.dismiss();
        }
        listener.activity.setHandlingConfig(false);
        if (hasError) {
            // An error that has no message shows no dialog, and the activity stays open.
            if (errorMessage != null) {
                Dialogs.showConfigFileErrorDialog(listener.activity, errorMessage, listener.activity.clickListener).show();
            }
        } else {
            if (listener.activity.fromDisk) {
                Log.d("Mytag", "Done loading config");
                listener.activity.launchInitActivity();
            }
            // Every success finishes the activity, whether or not the init activity was started.
            listener.activity.finish();
        }
    }
}
