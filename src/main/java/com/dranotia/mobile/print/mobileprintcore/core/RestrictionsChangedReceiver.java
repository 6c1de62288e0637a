package com.dranotia.mobile.print.mobileprintcore.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.DeviceLog;

/**
 * Broadcast receiver responsible for processing changes in Managed Configurations.
 */
class RestrictionsChangedReceiver extends BroadcastReceiver {

  final BaseActivity activity;

  RestrictionsChangedReceiver(BaseActivity activity) {
    this.activity = activity;
  }

  // Receiver to get notified of managed configuration changes.
  @Override
  public void onReceive(Context context, Intent intent) {
    DeviceLog.debug("A4work", "ACTION_APPLICATION_RESTRICTIONS_CHANGED");
    activity.setHandlingAppConfigWork(true);
    activity.applyConfigBundle(activity.getAppRestrictions());
  }
}
