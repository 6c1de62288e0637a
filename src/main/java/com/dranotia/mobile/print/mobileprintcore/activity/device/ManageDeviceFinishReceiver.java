package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its ManageDeviceActivity on any broadcast it receives; the IntentFilter used at
 * registration limits it to the finish action.
 */
class ManageDeviceFinishReceiver extends BroadcastReceiver {
    final ManageDeviceActivity activity;

    ManageDeviceFinishReceiver(ManageDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
