/*
 * Stores two per-provider settings, an enabled flag and a server-info string, in the common
 * encrypted store kept by SecurePrefs. Each entry name joins the provider id with a fixed suffix,
 * so provider 42 uses "42_policiesEnabled" and "42_serverInfo". A null context, a null provider or
 * the id -1 makes getters return their default (false or "") and setters do nothing. Getters take
 * an LspsaasService and setters a Provider, and each is used only through getId.
 */
package app.secure.prefs;

import android.content.Context;

import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;

public class PolicyPrefs {
    public static boolean isPoliciesEnabled(Context context, LspsaasService provider) {
        boolean enabled = false;
        if (context != null && provider != null && -1L != provider.getId()) {
            // getInstance comes first so SecurePrefs has its context and key; useCommonPreferences
            // then reselects the common store, because the selected store is shared static state
            // that another caller may have switched.
            SecurePrefs.getInstance(context);
            SecurePrefs.useCommonPreferences();
            enabled = SecurePrefs.getBoolean(provider.getId() + "_policiesEnabled", false);
        }

        return enabled;
    }

    public static void setPoliciesEnabled(Context context, Provider provider, boolean enabled) {
        if (context != null && provider != null) {
            long providerID = provider.getId();
            if (-1L != providerID) {
                String _key = providerID + "_policiesEnabled";
                SecurePrefs.getInstance(context);
                SecurePrefs.useCommonPreferences();
                SecurePrefs.putBoolean(_key, enabled);
            }

        }
    }

    public static String getServerInfo(Context context, LspsaasService provider) {
        String serverInfo = "";
        if (context != null && provider != null && -1L != provider.getId()) {
            SecurePrefs.getInstance(context);
            SecurePrefs.useCommonPreferences();
            serverInfo = SecurePrefs.getString(provider.getId() + "_serverInfo", "");
        }

        return serverInfo;
    }

    public static void setServerInfo(Context context, Provider provider, String serverInfo) {
        if (context != null && provider != null) {
            long providerID = provider.getId();
            if (-1L != providerID) {
                String _key = providerID + "_serverInfo";
                SecurePrefs.getInstance(context);
                SecurePrefs.useCommonPreferences();
                SecurePrefs.putString(_key, serverInfo);
            }

        }
    }
}
