/*
 * Closes the advanced menu if open, resets focus, reloads the showFlash flag from the capture
 * params and restarts the preview.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class ResetFlashClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    ResetFlashClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ((activity.advMenuList != null)
                && (activity.advMenuList.getVisibility() == View.VISIBLE))
        {
            activity.advMenuButton.performClick();
        }
        activity.captureFragment.resetFocus(-1);
        // Re-read from "showControl_flash" on each click, defaulting to false when the property is
        // absent.
        CaptureActivity.showFlash = activity.captureParams
                .getBooleanProperty("showControl_flash",
                        false);
        // Resources are released before resumePreview, so the preview restarts from a released
        // state.
        activity.captureFragment.releaseResources();
        activity.captureFragment.resumePreview();
    }
}
