/*
 * Handles the capture button. It closes an open flash list or advanced menu, then asks the
 * fragment to take a picture unless the clicked view is disabled.
 */
package com.dranotia.imaging.mobile.capture;

import android.util.Log;
import android.view.View;

class TakePictureClickListener implements View.OnClickListener{

    final CaptureActivity activity;

    TakePictureClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Logs the camera-switch icon's visibility on each press.
        Log.d("CaptureActivity", "cameraSelectVis="
                + activity.camSwitchIcon.getVisibility());
        if ((activity.flashList != null)
                && (activity.flashList.getVisibility() == View.VISIBLE))
        {
            activity.flashIcon.performClick();
        }
        if ((activity.advMenuList != null)
                && (activity.advMenuList.getVisibility() == View.VISIBLE))
        {
            activity.advMenuButton.performClick();
        }
        // Menus are closed before the enabled check, so even a disabled button dismisses them. A
        // null view, as from a direct call, still takes a picture.
        if ((v != null)
                && (!v.isEnabled()))
        {
            return;
        }
        else {
            activity.captureFragment.takePicture();
        }
    }
}
