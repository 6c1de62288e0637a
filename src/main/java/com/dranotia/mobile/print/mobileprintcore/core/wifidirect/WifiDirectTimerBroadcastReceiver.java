/*
 * Handles timer broadcasts, and the system shutdown broadcast, for the device id kept by
 * WifiDirectTimer. On debug-signed builds it shows a toast naming the provider whose timer
 * expired. On shutdown it stops a running timer and sets a stored flag asking print jobs to stop.
 * For any other broadcast it restarts the timer while the provider still has active tasks and
 * stops it otherwise.
 */
package com.dranotia.mobile.print.mobileprintcore.core.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.print.ids.StringIds;
import app.print.capabilities.ProviderManager;
import app.print.task.TaskRepository;
import app.cloud.datacenter.DebugSignatureCheck;
import app.secure.prefs.SecurePrefs;

public class WifiDirectTimerBroadcastReceiver extends BroadcastReceiver {

    /*
     * Flags running print jobs to be stopped.
     */
    private void stopJobs(){
        SecurePrefs.refresh();
        SecurePrefs.putBoolean("FLAG_STOP_JOBS", true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        
        long providerId = WifiDirectTimer.getInstance(context).getDeviceId();
        Log.d("WifiDirectTimer",context.getResources().getString(StringIds.timer_has_expired_for) + providerId);
        
        // An id of -1 skips both the toast and the timer update; getProviderById is reached only
        // after existsById confirms the provider.
        if (providerId != -1 && DebugSignatureCheck.isDebugSigned(context)) {
            if (ProviderManager.getInstance().existsById(context, providerId)) {
                Toast.makeText(context, context.getResources().getString(StringIds.timer_has_expired_for)
                        + ProviderManager.getInstance().getProviderById(context, providerId).getName(),
                        Toast.LENGTH_SHORT).show();
            }
        }
        
        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            if (WifiDirectTimer.getInstance(context).isTimerRunning()) {
                WifiDirectTimer.getInstance(context).stopTimer();
            }
            stopJobs();
            // Returning here keeps the task check below from restarting the timer during shutdown.
            return;
        }
        
        if (providerId != -1) {
            if (TaskRepository.getInstance().hasActiveTasks(context, providerId)) {
                WifiDirectTimer.getInstance(context).startTimer();
            } else {
                WifiDirectTimer.getInstance(context).stopTimer();
            }
        }
    }
}
