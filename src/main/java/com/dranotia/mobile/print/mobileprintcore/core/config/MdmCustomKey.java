/*
 * Stores an integer MDM custom key in the MDM preferences and reports whether a new value differed
 * from the stored one.
 */
package com.dranotia.mobile.print.mobileprintcore.core.config;

import android.content.Context;

import app.secure.prefs.SecurePrefs;

public class MdmCustomKey {
    /**
     * The stored value defaults to -1, so passing -1 on a fresh install returns false and writes
     * nothing.
     */
    public static boolean updateCustomKey(Context context, int newCustomKey) {
        int currentCustomKey = readCustomKey(context);
        if (newCustomKey == currentCustomKey) return false;
        writeCustomKey(context, newCustomKey);
        return true;
    }

    private static int readCustomKey(Context context) {
        SecurePrefs.useMdmPreferences(context);
        return SecurePrefs.getInt("MDM_CUSTOM_KEY", -1);
    }

    private static void writeCustomKey(Context context, int newCustomKey) {
        SecurePrefs.useMdmPreferences(context);
        SecurePrefs.putInt("MDM_CUSTOM_KEY", newCustomKey);
    }
}
