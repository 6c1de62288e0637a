/*
 * Runs after processing ends: it closes the loading dialog only if processing has really stopped,
 * then restarts the app's launch activity in a fresh task.
 */
package com.dranotia.mobile.print.mobileprintcore.core;

import android.content.Intent;

import app.log.DeviceLog;

import com.dranotia.mobile.print.mobileprintcore.core.config.ConfigFileService;

// Dismisses the config dialog and relaunches the app once config processing is done.
class RelaunchRunnable implements Runnable {
  final ConfigProcessingListener listener;

  RelaunchRunnable(ConfigProcessingListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    if ((!this.listener.activity.isFinishing())
        && (this.listener.activity.configDialog != null)
        && (this.listener.activity.configDialog.isShowing())
        && (!ConfigFileService.isProcessing())) {
      this.listener.activity.configDialog.dismiss();
    }
    try {
      Intent intent =
          this.listener.activity.getBaseContext().getPackageManager()
              .getLaunchIntentForPackage(
                  this.listener.activity.getBaseContext()
                      .getPackageName());
      // NEW_TASK with CLEAR_TASK removes the existing activities of that task before the launch
      // activity starts. Any failure is only logged, including the NullPointerException thrown
      // when no launch intent exists.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.listener.activity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      DeviceLog.error(
          BaseActivity.TAG,
          e.getMessage());
    }
  }
}
