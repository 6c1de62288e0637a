package app.cloud.datacenter;

import android.app.Activity;
import android.content.Intent;

/**
 * Gives a session or task access to the activity that started it, until release is called.
 */
public class ActivityHost {
    private Activity activity;

    public ActivityHost(Activity component) {
        activity = component;
    }

    public Activity getActivity() {
        return activity;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void release() {
        activity = null;
    }
}
