package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.content.Intent;
import android.view.View;

/**
 * Listener for when the user wants to go to Manage Devices Screen.
 */
class OpenManageDeviceListener implements View.OnClickListener {
  final SelectDeviceActivity activity;

  OpenManageDeviceListener(SelectDeviceActivity a) {
    activity = a;
  }

  @Override
  public void onClick(View v) {
    final Intent manageDeviceIntent = new Intent(activity, ManageDeviceActivity.class);
    // The result returns to SelectDeviceActivity under request code 100, which its result handling
    // must match.
    activity.startActivityForResult(manageDeviceIntent, 100);
  }
}
