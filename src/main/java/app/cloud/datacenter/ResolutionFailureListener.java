package app.cloud.datacenter;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

class ResolutionFailureListener implements OnFailureListener {
    private static final String TAG = "ContentValues";

    final LocationHelper owner;
    final LocationHelper.LocationEnabledCallback listener;

    ResolutionFailureListener(LocationHelper owner, LocationHelper.LocationEnabledCallback listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        // Assumes the failure is an ApiException. Any other exception type makes this cast throw.
        final int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    // The request code is 1025 (513 + 512). The Activity's onActivityResult must
                    // check for that code. When the dialog launches, the listener is not called here,
                    // because the outcome arrives through the Activity result.
                    resolvable.startResolutionForResult((Activity)owner.context, 513 + 512);

                } catch (IntentSender.SendIntentException sendEx) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                    if (listener != null)
                        listener.onResult(false);
                }


                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way
                // to fix the settings so we won't show the dialog.
                Log.d(TAG, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                // Status codes other than the two handled here produce no callback at all.
                if (listener != null)
                    listener.onResult(false);
                break;

        }
    }
}
