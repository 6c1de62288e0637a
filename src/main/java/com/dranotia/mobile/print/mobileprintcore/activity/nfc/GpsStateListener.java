/*
 * Receives the outcome of the location-enabled check that registerConfigReceiver starts: if
 * location is on, the stored tag message goes to handleNdefMessage; otherwise it stays stored and
 * a log line is written.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.nfc;

import android.util.Log;

import app.cloud.datacenter.LocationHelper;

class GpsStateListener implements LocationHelper.LocationEnabledCallback
{
    final NFCWifiDirectActivity activity;

    GpsStateListener(NFCWifiDirectActivity activity)
    {
        this.activity = activity;
    }

    @Override public void onResult(boolean enabled)
    {
        if (enabled)
            activity.handleNdefMessage(activity.pendingNdefMessage);
        else
            Log.d("NFCWifiDirectActivity", "GPS is disabled.");
    }
}
