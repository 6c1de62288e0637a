/*
 * Persists held-job settings through SecurePrefs: the selected and previous hold option, the
 * username and the PIN. It also persists hold options per server, and resolves a user id from the
 * configured print providers. Some methods call refresh before reading or writing, while others
 * first call usePreferences with a name. backupHoldPrefs copies the refreshed values under a name,
 * and the load methods read them back from that name. Server names pass through sanitize, so
 * saving and reading hold options use the same name.
 */
package com.dranotia.mobile.print.mobileprintcore.core.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.cloud.datacenter.CloudSetup;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;

public class HoldSettingsStore {
    public static final String EXTRA_HELD_JOB_PIN = "EXTRA_HELD_JOB_PIN";
    public static final String EXTRA_HELD_JOB_USERNAME = "EXTRA_HELD_JOB_USERNAME";
    public static final String EXTRA_HELD_SELECTED_OPTION = "EXTRA_HELD_SELECTED_OPTION";
    public static final String EXTRA_HELD_PREV_OPTION = "EXTRA_HELD_PREV_OPTION";

    private static final String HOLD_OPTIONS = "HOLD_OPTIONS";

    public static void saveHoldOptions(String server, String holdOptions) {
        SecurePrefs.usePreferences(sanitize(server));
        SecurePrefs.putString(HOLD_OPTIONS, holdOptions);
    }

    public static void saveHoldPrevOption(String previousOption) {
        SecurePrefs.refresh();
        SecurePrefs.putString(EXTRA_HELD_PREV_OPTION, previousOption);
    }

    public static void saveHoldSelectedOption(String selectedOption) {
        SecurePrefs.refresh();
        SecurePrefs.putString(EXTRA_HELD_SELECTED_OPTION, selectedOption);
    }
    public static void saveHoldUsername(String username) {
        // An empty username is skipped and leaves any stored one in place; a null one throws
        // NullPointerException.
        if(!username.isEmpty()) {
            SecurePrefs.refresh();
            SecurePrefs.putString(EXTRA_HELD_JOB_USERNAME, username);
        }
    }

    /**
     * Uses the provider whose id CloudSetup reports, where -1 means none is set. In that case, or
     * when that provider's user id is empty, the first non-empty id of an LSP provider is used. If
     * an id is set but no provider matches it, the result is empty.
     */
    public static String getUserId(){
        String result = "";
        long itemId = CloudSetup.getCloudId();
        AppContext context = AppContext.getInstance();
        if (-1 != itemId) {
            LspsaasService provider = (LspsaasService) ProviderManager.getInstance().getProviderById(context,itemId);
            if (provider != null) {
                result = provider.getUserId();
                if(TextUtils.isEmpty(result)) {
                    result = findFirstUserId(context);
                }
            }
        } else {
            result = findFirstUserId(context);
        }
        return result;
    }

    public static void saveHoldPin(String pin) {
        SecurePrefs.refresh();
        SecurePrefs.putString(EXTRA_HELD_JOB_PIN, pin);
    }

    public static String getPrevHoldOption() {
        SecurePrefs.refresh();
        // Defaults to "OFF" when nothing was stored, as the selected option does.
        return SecurePrefs.getString(EXTRA_HELD_PREV_OPTION, "OFF");
    }

    public static String getHoldUsername() {
        SecurePrefs.refresh();
        return SecurePrefs.getString(EXTRA_HELD_JOB_USERNAME, "");
    }

    public static String getSelectedHoldOption() {
        SecurePrefs.refresh();
        return SecurePrefs.getString(EXTRA_HELD_SELECTED_OPTION, "OFF");
    }

    public static String getHoldOptions(String server) {
        SecurePrefs.usePreferences(sanitize(server));
        return SecurePrefs.getString(HOLD_OPTIONS, "");
    }

    public static String loadSelectedHoldOption(String name) {
        SecurePrefs.usePreferences(name);
        return SecurePrefs.getString(EXTRA_HELD_SELECTED_OPTION, "OFF");
    }
    public static String loadHoldPin(String name) {
        SecurePrefs.usePreferences(name);
        return SecurePrefs.getString(EXTRA_HELD_JOB_PIN, "");
    }
    public static String loadHoldUsername(String name) {
        SecurePrefs.usePreferences(name);
        return SecurePrefs.getString(EXTRA_HELD_JOB_USERNAME, "");
    }

    /**
     * Scans providers in ProviderManager order and returns the user id of the first on-premise or
     * LSPSAAS provider that has a non-empty one. Returns an empty string if none does.
     */
    private static String findFirstUserId(Context context){
        String result = "";
        for(Provider item : ProviderManager.getInstance().getProviders(context)) {
            Provider.ProviderType type =  item.getType();
            if(Provider.ProviderType.TYPE_LSP_PREMISE == type || Provider.ProviderType.TYPE_LSPSAAS == type) {
                LspsaasService acitveLspProvider =  (LspsaasService) ProviderManager.getInstance().getProviderById(context, item.getId());
                String userId = acitveLspProvider.getUserId();
                if(!TextUtils.isEmpty(userId)) {
                    result = userId;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The three values are read through refresh before usePreferences(name) is called for the
     * writes, so they come from the refreshed settings and not from the named store.
     */
    public static void backupHoldPrefs(String name) {
        String origSelectedOption = getSelectedHoldOption();
        String origHoldUsername = getHoldUsername();
        String origHoldPin = getHoldPin();

        SecurePrefs.usePreferences(name);
        SecurePrefs.putString(EXTRA_HELD_SELECTED_OPTION, origSelectedOption);
        SecurePrefs.putString(EXTRA_HELD_JOB_USERNAME, origHoldUsername);
        SecurePrefs.putString(EXTRA_HELD_JOB_PIN, origHoldPin);
    }

    public static String getHoldPin() {
        SecurePrefs.refresh();
        return SecurePrefs.getString(EXTRA_HELD_JOB_PIN, "");
    }

    private static String sanitize(String name) {
        String result = "";
        if(!TextUtils.isEmpty(name)) {
            result = name.toLowerCase().replace("https://", "").replace("http://", "");
            if (!result.matches("^[a-zA-Z0-9]*$")) {
                result = result.replaceAll("[^a-zA-Z0-9]", "");
            }
        }
        return result;
    }

    /**
     * Removes the four held-job keys but leaves HOLD_OPTIONS.
     */
    public static void clearHoldPrefs() {
        SecurePrefs.refresh();
        SecurePrefs.remove(HoldSettingsStore.EXTRA_HELD_SELECTED_OPTION);
        SecurePrefs.remove(HoldSettingsStore.EXTRA_HELD_PREV_OPTION);
        SecurePrefs.remove(HoldSettingsStore.EXTRA_HELD_JOB_USERNAME);
        SecurePrefs.remove(HoldSettingsStore.EXTRA_HELD_JOB_PIN);
    }

    /**
     * On Android 7.0 and later the framework deletes the preferences. Earlier versions delete the
     * XML file under shared_prefs in the app's data directory. Any exception is caught and
     * ignored, so the caller gets no sign of failure.
     */
    public static void deletePrefs(Context context, String prefsName) {
        try {
            SecurePrefs.usePreferences(prefsName);
            SecurePrefs.remove(prefsName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.deleteSharedPreferences(prefsName);
            } else {
                String basePath = context.getFilesDir().getParent();
                String deletePath = basePath + "/shared_prefs/" + prefsName + ".xml";
                File deleteFile = new File(deletePath);
                deleteFile.delete();
            }
        } catch (Exception e) {

        }
    }
}
