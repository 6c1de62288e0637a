/*
 * Reports whether fine location is granted and whether location services still need enabling, and
 * asks the user for the permission. isLocationReady needs both conditions: the permission is
 * granted and the service check passes.
 */
package lib.mobile.print.sdk.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Location checks for Wi-Fi Direct, which from Android 6 needs the location permission and
 * location services switched on.
 */
public class LocationPermissionChecker {

    public boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when location services must still be switched on.
     */
    public boolean needsLocationService(Context context) {
        // Below API 23 (Android 6) the services don't have to be on, so the check passes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as not ready. Otherwise either the GPS or the network
        // provider being enabled is enough.
        return manager == null || !(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isLocationReady(Context context) {
        return hasLocationPermission(context) && !needsLocationService(context);
    }

    public void requestLocationPermission(Activity activity, int requestCode) {
        // The system dialog's result comes back to the activity's onRequestPermissionsResult with
        // this requestCode.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }
}
