/*
 * Keeps the last Wi-Fi Direct device ID and MAC string in one process-wide instance, mirrored into
 * the common secure preferences, and schedules a one-shot alarm that broadcasts to
 * WifiDirectTimerBroadcastReceiver one minute after startTimer. Callers get the instance, call
 * init with the device values, then call startTimer. Because the values are loaded from
 * preferences when the instance is first built, startTimer can also run after a process restart
 * without init. stopTimer cancels the alarm's PendingIntent, ends the connection and removes the
 * device's entry through WifiDirectTimerHelper, then resets the stored values. isTimerRunning only
 * checks whether that PendingIntent still exists.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

import app.cloud.datacenter.DebugSignatureCheck;
import app.secure.prefs.SecurePrefs;

public class WifiDirectTimer {

    /**
     * Stays null until the first getInstance call builds it.
     */
    private static WifiDirectTimer instance = null;

    /**
     * Holds the application context, so the instance does not keep an Activity alive.
     */
    private Context appContext = null;

    // Last Wi-Fi Direct device ID and MAC addresses, persisted in the preferences
    private long deviceId = -1;
    /**
     * The values -1 and empty string mean no device; hasValidValues rejects either one.
     */
    private String macAddress = "";

    private WifiDirectTimer(final Context context) {
        appContext = context;
    }

    /**
     * Get Singleton-Instance of WifiDirectTimer
     *
     * @param context of the caller
     * @return WifiDirectTimer instance
     */

    public static WifiDirectTimer getInstance(Context context) {
        if (instance == null) {
            Log.d("WifiDirectTimer", "Create new instance of WifiDirectTimer");
            // Only the first caller's context is used; later calls ignore the context they pass.
            instance = new WifiDirectTimer(context.getApplicationContext());
            instance.loadTimerValues();
        } else {
            Log.d("WifiDirectTimer", "Use existing instance");
        }
        return instance;
    }

    private void saveTimerValues(final long wifiId, final String mac) {
        // The common store is selected before every read or write, in both save and load.
        SecurePrefs.useCommonPreferences();
        SecurePrefs.putLong("LAST_WIFI_DIRECT_DEVICE_ID", wifiId);
        SecurePrefs.putString("LAST_WIFI_DIRECT_DEVICE_MACS", mac);
        Log.d("WifiDirectTimer", "Save TimerValues-wifiId: " + wifiId);
        Log.d("WifiDirectTimer", "Save TimerValues-mac: " + mac);

    }

    private void loadTimerValues() {
        SecurePrefs.useCommonPreferences();
        // These defaults match the no-device values, so a fresh install yields values that
        // startTimer refuses.
        long wifiId = SecurePrefs.getLong("LAST_WIFI_DIRECT_DEVICE_ID", -1L);
        String macs = SecurePrefs.getString("LAST_WIFI_DIRECT_DEVICE_MACS", "");
        Log.d("WifiDirectTimer", "Load TimerValues-wifiId: " + wifiId);
        Log.d("WifiDirectTimer", "Load TimerValues-mac: " + macs);

        deviceId = wifiId;
        macAddress = macs;
    }

    private void resetTimerValues() {
        Log.d("WifiDirectTimer", "Reset Timer values");
        deviceId = -1;
        macAddress = "";
        // Writes the no-device values back, so the next process start also loads no device.
        saveTimerValues(deviceId, macAddress);
    }

    private boolean hasValidValues() {
        // All three must hold; for example deviceId 42 with an empty MAC gives false, and
        // startTimer only logs.
        return (appContext != null) && (deviceId != -1) && !"".equals(macAddress);
    }

    /**
     * Initialize the timer with the device ID and MAC address
     *
     * @param deviceID   ID of the Wi-Fi Direct device
     * @param macAddress MAC address of the Wi-Fi Direct device
     */
    public void init(long deviceID, String macAddress) {
        // When the feature is off, neither the fields nor the preferences change, but the log
        // lines below still print the earlier values.
        if (AppConfig.Features.WIFI_DIRECT_SUPPORTED) {
            this.deviceId = deviceID;
            this.macAddress = macAddress;
            saveTimerValues(deviceID, macAddress);
        } else {
            Log.d("WifiDirectTimer", "Wifi direct is not supported");
        }
        Log.d("WifiDirectTimer", "Init Timer with context: " + appContext);
        Log.d("WifiDirectTimer", "Init Timer with serviceProviderID: " + deviceId);
        Log.d("WifiDirectTimer", "Init Timer with macAddress: " + this.macAddress);
    }

    /**
     * Stop the running timer.
     */
    public void stopTimer() {
        if (appContext != null) {
            Log.d("WifiDirectTimer", "Stop Timer");
            Intent intent = new Intent(appContext, WifiDirectTimerBroadcastReceiver.class);
            // Uses the same receiver intent and request code 0 as startTimer, so it returns that
            // same PendingIntent; cancelling it makes the FLAG_NO_CREATE lookup in isTimerRunning
            // return null.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.cancel();
            WifiDirectTimerHelper.tearDownWifiDirect(appContext);
            // Must run before resetTimerValues, which sets deviceId to -1.
            WifiDirectTimerHelper.removeDBEntry(appContext, deviceId);
            resetTimerValues();
            Log.d("WifiDirectTimer", "Timer cancelled");
        }
    }

    /**
     * Requester can check if the timer is running or not
     */
    public boolean isTimerRunning() {
        boolean alarmUp = false;
        if (appContext != null) {
            Intent intent = new Intent(appContext, WifiDirectTimerBroadcastReceiver.class);
            // FLAG_NO_CREATE returns null instead of creating one, so this check never creates the
            // PendingIntent itself.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                    0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

            if (pendingIntent == null) {
                Log.d("WifiDirectTimer", "isTimerRunning: The timer is not running");
            } else {
                Log.d("WifiDirectTimer", "isTimerRunning: The timer is running");
                alarmUp = true;
            }
        } else {
            Log.d("WifiDirectTimer", "isTimerRunning: Context is null");
        }
        return alarmUp;
    }

    /**
     * Start the timer.
     */
    public void startTimer() {
        Log.d("WifiDirectTimer", "Start Timer");
        if (hasValidValues()) {
            DebugSignatureCheck.isDebugSigned(appContext);
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(appContext, WifiDirectTimerBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
            // Wall-clock time plus 60000 ms fires one minute later and wakes the device; setting
            // it again with the same PendingIntent replaces the earlier alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (60000),
                    pendingIntent);
        } else {
            Log.d("WifiDirectTimer", "Timer values are not valid OR Wifi Direct is not supported");
        }
    }

    public long getDeviceId() {
        return deviceId;
    }

}
