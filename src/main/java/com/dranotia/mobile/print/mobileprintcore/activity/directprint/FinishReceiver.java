/*
 * Broadcast receiver that finishes the held direct-print activity on every intent it receives,
 * without reading the action or extras.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.directprint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcast to finish the activity.
 */
class FinishReceiver extends BroadcastReceiver {
    final DirectPrintActivity activity;

    FinishReceiver(DirectPrintActivity a) {
        activity = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
