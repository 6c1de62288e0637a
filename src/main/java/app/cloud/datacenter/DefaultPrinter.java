package app.cloud.datacenter;

import android.content.Context;
import android.content.Intent;

import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.secure.prefs.SecurePrefs;

import com.dranotia.mobile.print.mobileprintcore.widget.AppWidget;

/**
 * The default printer: its id and flag in the default secure store (KEY_DEFAULT_PRINTER_ID,
 * KEY_DEFAULT_PRINTER) and the provider's own is_default column.
 */
public class DefaultPrinter {

    private DefaultPrinter() {
    }

    public static boolean isDefaultPrinterEnabled() {
        SecurePrefs.refresh();
        return SecurePrefs.getBoolean("KEY_DEFAULT_PRINTER", false);
    }

    /**
     * The stored default provider, or null when none is set or it no longer exists.
     */
    public static Provider getDefaultPrinter(Context context) {
        if (!isDefaultPrinterEnabled()) {
            return null;
        }
        SecurePrefs.refresh();
        long providerId = SecurePrefs.getLong("KEY_DEFAULT_PRINTER_ID", -1);
        return providerId == -1 ? null : ProviderManager.getInstance().getProviderById(context, providerId);
    }

    /**
     * With isDefault, or when the provider is marked default itself (a new device added as the
     * first one), the current default is cleared and the provider becomes the default.
     * Otherwise the provider is saved as it is.
     */
    public static void setDefaultPrinter(Context context, Provider provider, boolean isDefault) {
        if (provider == null || provider.getId() == -1) {
            return;
        }
        if (isDefault || provider.isDefault()) {
            isDefault = true;
            clearDefaultPrinter(context);
            SecurePrefs.refresh();
            SecurePrefs.putLong("KEY_DEFAULT_PRINTER_ID", provider.getId());
            SecurePrefs.refresh();
            SecurePrefs.putBoolean("KEY_DEFAULT_PRINTER", true);
        }
        provider.getEditor().setDefault(isDefault);
        save(context, provider);
    }

    /**
     * Unmarks the stored default provider and resets the stored id and flag.
     */
    public static void clearDefaultPrinter(Context context) {
        Provider provider = getDefaultPrinter(context);
        if (provider != null && provider.getEditor() != null) {
            provider.getEditor().setDefault(false);
            save(context, provider);
        }
        resetPrefs();
    }

    /**
     * For a deleted provider: drops the stored cloud id and default printer that name it.
     */
    public static void clearPrinterPrefs(long providerId) {
        SecurePrefs.refresh();
        if (providerId == SecurePrefs.getLong("PREF_COMMON_CLOUD_ID", -1)) {
            SecurePrefs.refresh();
            SecurePrefs.remove("PREF_COMMON_CLOUD_ID");
        }
        SecurePrefs.refresh();
        if (providerId == SecurePrefs.getLong("KEY_DEFAULT_PRINTER_ID", -1)) {
            resetPrefs();
        }
    }

    /**
     * Tells the home-screen widget to show the current default printer.
     */
    public static void broadcastDefaultPrinterUpdate(Context context) {
        Intent intent = new Intent(context, AppWidget.class);
        intent.setAction("com.dranotia.mobile.print.mobileprintcore.widget.WidgetMgr.UPDATE_DEFAULT");
        intent.putExtra("EXTRA_DEFAULT", getDefaultPrinter(context));
        context.sendBroadcast(intent);
    }

    /**
     * Signs out of a print server: its stored credentials are removed, then nextActivity starts
     * on a cleared task.
     */
    public static void logoutServer(Context context, Provider server, Class<?> nextActivity) {
        if (server != null) {
            try {
                TokenVault.removeCredentials(context, server.getServiceUri(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(context, nextActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static void resetPrefs() {
        SecurePrefs.refresh();
        SecurePrefs.putLong("KEY_DEFAULT_PRINTER_ID", -1);
        SecurePrefs.refresh();
        SecurePrefs.putBoolean("KEY_DEFAULT_PRINTER", false);
    }

    private static void save(Context context, Provider provider) {
        try {
            provider.getBinder().update(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
