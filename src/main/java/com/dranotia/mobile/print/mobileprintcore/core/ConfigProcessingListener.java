/*
 * Handles the config service's started and done broadcasts for a BaseActivity, reading and writing
 * its configReceiver, handler, relaunchTask and configDialog fields. A start broadcast shows a
 * non-cancelable loading dialog. A done broadcast unregisters the receiver and schedules
 * RelaunchRunnable after 100 ms.
 */
package com.dranotia.mobile.print.mobileprintcore.core;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import app.log.DeviceLog;
import app.print.ids.AppStyles;
import app.print.ids.StringIds;

import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigFileService;
import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigResponseReceiver;

// Listener to listen for processing started and done events.
class ConfigProcessingListener implements
    ConfigResponseReceiver.ProcessingListener {
  final BaseActivity activity;

  ConfigProcessingListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProcessingDone(Intent intent) {
    DeviceLog.debug("A4work", "onProcessingDone");
    // The field is cleared after unregistering so that onDestroy does not unregister the same
    // receiver a second time.
    activity.unregisterReceiver(activity.configReceiver);
    activity.configReceiver = null;
    // Cancels a relaunch that is still pending, so two done broadcasts within 100 ms lead to a
    // single relaunch.
    if ((activity.handler != null) && (activity.relaunchTask != null)) {
      activity.handler.removeCallbacks(activity.relaunchTask);
    }
    activity.handler = new Handler();
    activity.relaunchTask = new RelaunchRunnable(this);
    activity.handler.postDelayed(activity.relaunchTask, 100L);
  }

  @Override
  public void onProcessingStarted(Intent intent) {
    DeviceLog.debug("A4work", "onProcessingStarted");
    // The broadcast is ignored when the service no longer reports processing or when the activity
    // is already finishing.
    if ((!ConfigFileService.isProcessing()) || (activity.isFinishing())) {
      return;
    }
    if (activity.configDialog != null) {
      activity.configDialog.dismiss();
    }
    activity.configDialog =
        new ProgressDialog(activity, AppStyles.AppThemeProgressDialog);
    activity.configDialog.setTitle("");
    activity.configDialog.setMessage(activity.getText(StringIds.loading_config));
    activity.configDialog.setIndeterminate(true);
    activity.configDialog.setCancelable(false);
    activity.configDialog.show();
  }
}
