package app.cloud.datacenter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import app.secure.prefs.SecurePrefs;

/**
 * Detects the first start after an app update: the version code stored at the last start is older
 * than the running one. The running version is stored each time, so an update is reported once.
 */
public class UpgradeChecker {

    private static final String KEY_VERSION_CODE = "APP_VERSION_CODE";

    private UpgradeChecker() {
    }

    public static boolean isUpgradeAvailable(String tag, Activity activity, boolean showMsg) {
        long current;
        try {
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        SecurePrefs.refresh();
        long stored = SecurePrefs.getLong(KEY_VERSION_CODE, -1);
        boolean upgrade = stored != -1 && stored < current;
        if (stored != current) {
            SecurePrefs.refresh();
            SecurePrefs.putLong(KEY_VERSION_CODE, current);
        }
        if (upgrade && showMsg) {
            Log.i(tag, "App upgraded from version " + stored + " to " + current);
        }
        return upgrade;
    }
}
