/*
 * Routes NFC tag discoveries to the current activity while it is in the foreground. The
 * constructor records whether the device has NFC hardware and a high enough API level. init then
 * fetches the adapter and builds the PendingIntent, so it must run before
 * enableForegroundDispatch, which otherwise silently does nothing. The context must be an
 * Activity, because init casts it. Filters added through addIntentFilter are copied into the array
 * that enableForegroundDispatch passes to the adapter, and isNfcSupported also requires two
 * AppConfig flags on top of the hardware check.
 */
package com.dranotia.mobile.print.mobileprintcore.core.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;

import com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig;

import java.util.ArrayList;

public class NfcForegroundDispatcher {
    private final Context context;
    private NfcAdapter nfcAdapter;

    private PendingIntent pendingIntent;
    private Intent dispatchIntent;
    private ArrayList<IntentFilter> intentFilters;
    private IntentFilter[] filterArray = null;
    private boolean nfcAvailable = false;

    public NfcForegroundDispatcher(Context context) {
        this.context = context;
        nfcAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Add Intent filter to activity
     *
     * @param intentFilter to add - Intent filters which you'd like to handle
     */
    public void addIntentFilter(IntentFilter intentFilter) {

        if (intentFilters == null) {

            intentFilters = new ArrayList<>();
        }
        if (intentFilter != null) {

            intentFilters.add(intentFilter);
            // The array is rebuilt from the whole list on each add, so it always mirrors the list;
            // a null filter leaves both unchanged.
            filterArray = new IntentFilter[intentFilters.size()];
            for (int i = 0; i < intentFilters.size(); i++) {
                filterArray[i] = intentFilters.get(i);
            }
        }
    }

    public void init() {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        }

        dispatchIntent = new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // createPendingResult makes the system deliver tag intents to this activity's
        // onActivityResult with request code 155; the cast throws ClassCastException when the
        // context is not an Activity.
        pendingIntent = ((Activity) context).createPendingResult(155, dispatchIntent, 0);
    }

    public void cancel() {
        //cancel the previously created PendingIntent
        if (pendingIntent != null) {
            try {
                pendingIntent.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void enableForegroundDispatch(Activity activity) {
        if (activity == null || !nfcAvailable || nfcAdapter == null || pendingIntent == null) {

            return;
        }
        // Only tags matching the filters added through addIntentFilter are dispatched here; with no
        // filter added (null), every discovered tag is.
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filterArray, null);
    }

    public NfcAdapter getNfcAdapter() {
        return nfcAdapter;
    }

    public boolean isNfcSupported() {
        return AppConfig.nfcEnabled && AppConfig.nfcSupported ? nfcAvailable : false;
    }
}
