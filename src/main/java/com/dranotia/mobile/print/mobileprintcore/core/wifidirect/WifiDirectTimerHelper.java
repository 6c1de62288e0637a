/*
 * Static steps used by WifiDirectTimer.stopTimer: one drops the pending Wi-Fi connection request,
 * the other deletes the provider entry for a device ID and clears its default-printer preferences.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.content.Context;
import android.util.Log;

import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.DefaultPrinter;

public class WifiDirectTimerHelper {

    /**
     * Tears down the Wifi Direct Connection
     *
     * @param context context of caller
     */

    public static void tearDownWifiDirect(Context context) {
        Log.d("WifiDirectTimer", "Wifi Direct Connection will be teared down");
        // Any exception is logged and swallowed, so stopTimer still goes on to remove the entry
        // and reset its values.
        try {
            // Clears the pending flag before the request is abandoned.
            WifiConnectionController.getInstance(context.getApplicationContext()).setPending(false);
            WifiConnectionController.getInstance(context.getApplicationContext())
                    .abandonConnectionRequest();
        } catch (Exception e) {
            Log.d("WifiDirectTimer", "There was an exception tearing down:" + e.getMessage());
        }
    }

    public static void removeDBEntry(final Context context, final long deviceId) {
        // A null context makes this do nothing.
        if (context != null) {
            // Checks existence first, so getProviderById is only reached for an ID that exists.
            boolean isPresent = ProviderManager.getInstance().existsById(context, deviceId);
            if (isPresent) {
                Log.d("WifiDirectTimer", "removeDBEntry-Entry is existing: " + deviceId);
                ProviderManager.getInstance().getProviderById(context, deviceId).getBinder().delete(context);
                DefaultPrinter.clearPrinterPrefs(deviceId);
            } else {
                Log.d("WifiDirectTimer", "removeDBEntry-Entry is not existing: " + deviceId);
            }
        }
    }
}
