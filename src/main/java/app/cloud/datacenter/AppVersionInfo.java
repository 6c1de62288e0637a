package app.cloud.datacenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * Facts about the installed app: name, version, the maker name that its own printers report, and
 * the platform checks for the browser sign-in flows.
 */
public class AppVersionInfo {

    private AppVersionInfo() {
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * The maker name taken from the app's package (the segment after the top-level domain,
     * capitalised), which printers of the same maker carry in their product and make-and-model
     * strings.
     */
    public static String getProductName(Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        String[] parts = packageName.split("\\.");
        String maker = parts.length > 1 ? parts[1] : parts[0];
        return maker.isEmpty() ? maker : maker.substring(0, 1).toUpperCase(Locale.US) + maker.substring(1);
    }

    /**
     * True when the platform has the named system feature or is the named device model.
     */
    public static boolean hasFeature(Context context, String feature) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().hasSystemFeature(feature) || feature.equalsIgnoreCase(Build.MODEL);
    }

    /**
     * Browser (Custom Tabs) sign-in needs API 18 or later.
     */
    public static boolean isVersionSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
