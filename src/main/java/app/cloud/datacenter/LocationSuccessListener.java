/*
 * Relays a successful location settings check from LocationHelper to the caller's callback as
 * true; when the callback is null, nothing happens.
 */
package app.cloud.datacenter;

import android.annotation.SuppressLint;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

class LocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {
    final LocationHelper owner;
    final LocationHelper.LocationEnabledCallback listener;

    LocationSuccessListener(LocationHelper owner, LocationHelper.LocationEnabledCallback listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse response) {
        if (listener != null)
            listener.onResult(true);
    }
}
