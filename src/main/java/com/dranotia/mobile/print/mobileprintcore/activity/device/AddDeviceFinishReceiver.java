/*
 * Finishes the AddDeviceActivity it was built with on any broadcast it receives; the registering
 * IntentFilter decides which actions reach it.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddDeviceFinishReceiver extends BroadcastReceiver {
    final AddDeviceActivity activity;
    
    AddDeviceFinishReceiver(AddDeviceActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
