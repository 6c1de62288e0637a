/*
 * Makes sure high-accuracy location is available before location work starts. The constructor
 * builds one settings request (10 s interval, 2 s fastest) and a settings client.
 * ensureLocationEnabled reports true at once if the GPS provider is on. Otherwise it asks Play
 * services to check the settings and hands the outcome to LocationSuccessListener or
 * ResolutionFailureListener, which call the caller's callback.
 */
package app.cloud.datacenter;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;

public class LocationHelper {
    Context context;
    private SettingsClient locationClient;
    private LocationSettingsRequest settingsRequest;

    private LocationManager locationManager;

    public LocationHelper(Context context) {
        super();
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationClient = LocationServices.getSettingsClient(context);

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(2000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        settingsRequest = builder.build();
    }

    public void ensureLocationEnabled(final LocationHelper.LocationEnabledCallback listener) {

        if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // We are good to go!
            if (listener != null)
                listener.onResult(true);
            return;
        }

        Task<LocationSettingsResponse> result =
                locationClient.checkLocationSettings(settingsRequest);

        // Both listeners are bound to the Activity, so context must be an Activity whenever GPS is
        // off, or the cast throws. The bound listeners are dropped when that Activity stops.
        result.addOnSuccessListener((Activity) context, new LocationSuccessListener(this, listener));
        result.addOnFailureListener((Activity) context, new ResolutionFailureListener(this, listener));
    }

    /**
     * Callers get true when GPS is on or the settings check succeeds; the failure listener may
     * report false.
     */
    public interface LocationEnabledCallback {
        void onResult(boolean enabled);
    }
}
