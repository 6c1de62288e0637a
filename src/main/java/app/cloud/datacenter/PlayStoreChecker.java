/*
 * Looks for one fixed print-app package among the installed apps and on the Play Store, and opens
 * its store page. checkPlayStoreAsync runs a background HTTP GET on the store details page and, on
 * status 200, stores true in SecurePrefs under the fixed package name. isInPlayStore reads that
 * flag, so it stays false until some check has succeeded. The background task's own result is only
 * logged.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.secure.prefs.SecurePrefs;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class PlayStoreChecker {

    public static boolean isInstalled(Context context) {

        boolean installed = false;

        try {
            // Any exception while listing apps is swallowed and leaves the result false.
            List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo applicationInfo : apps) {
                if (applicationInfo != null) {
                    String packageName = applicationInfo.packageName;
                    // This is a substring test, so a package name that merely contains the fixed
                    // name also counts as installed.
                    if (packageName.contains("com.example.mobile.printapp")) {
                        installed = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {}



        return installed;
    }

    public static void openPlayStore(Activity activity) {
        try {
            // The market: link opens a store app; if no activity handles it, the https page is
            // tried in a browser.
            Uri uri = Uri.parse("market://details?id=com.example.mobile.printapp");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } catch (ActivityNotFoundException ex) {

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.mobile.printapp");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }


    /**
     * Checks in the background whether the lmp 3.x app is available on the play store
     */
    public static void checkPlayStoreAsync() {
        Log.d("LMP3xUtil", "checkLMP3xInPlayStore: ");
        PlayStoreCheckTask checkTask = new PlayStoreCheckTask();
        checkTask.execute();
    }

    private static class PlayStoreCheckTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... error) {
            Log.d("LMP3xUtil", "doInBackground: ");
            Boolean lmp3_PlayStore = false;
            HttpURLConnection urlConn = null;
            // A non-null package override from config replaces the fixed name in the URL, but the
            // flag below is still written under the fixed name.
            String lxk_package = com.dranotia.mobile.print.mobileprintcore.core.config.AppConfig.ConfigSync.bannerPackageNameOverride;
            if (lxk_package != null) {
                Log.d("LMP3xUtil", "Override 3.x packagename: " + lxk_package);
            } else {
                lxk_package = "com.example.mobile.printapp";
            }
            try {
                urlConn =
                        (HttpURLConnection) new URL("https://play.google.com/store/apps/details?id=" + lxk_package).openConnection();
                // A connect or read taking over 10 seconds throws, and the catch below turns that
                // into a false result.
                urlConn.setConnectTimeout(10000);
                urlConn.setReadTimeout(10000);
                urlConn.setRequestMethod("GET");

                int statusCode = urlConn.getResponseCode();
                Log.d("LMP3xUtil", "doInBackground: response code: " + statusCode);
                // Only status 200 marks the app as present; any other code is logged and leaves
                // the result false.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    Log.i("LMP3xUtil", "LMP3.x is already available on Playstore");
                    lmp3_PlayStore = true;

                    SecurePrefs.refresh();
                    SecurePrefs.putBoolean("com.example.mobile.printapp", true);

                } else {
                    Log.i("LMP3xUtil",
                            "Error on opening playstore. Status Code = " + statusCode);
                }
            } catch (Exception ex) {
                Log.e("LMP3xUtil", "Failed to open Playstore. Exception: " +
                        ex.getMessage(), ex);
            } finally {
                // Disconnect runs on every path once a connection object exists.
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
            return lmp3_PlayStore;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("LMP3xUtil", "onPostExecute: "+result);
            super.onPostExecute(result);
        }
    }

    public static boolean isInPlayStore() {
        SecurePrefs.refresh();
        boolean ret =SecurePrefs.getBoolean("com.example.mobile.printapp", false);
        Log.d("LMP3xUtil", "isLMP3xInPlayStore: "+ret);
        return ret;
    }
}
