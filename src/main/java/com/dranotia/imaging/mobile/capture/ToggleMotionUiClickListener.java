/*
 * Flips the motion UI to the opposite of the activity's current motionUiEnabled flag, then closes
 * the advanced menu and cancels its auto-hide task.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class ToggleMotionUiClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    ToggleMotionUiClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setMotionUiVisible(!activity.motionUiEnabled);
        activity.advMenuList.setVisibility(View.GONE);
        activity.handler.removeCallbacks(activity.hideAdvMenuTask);
    }
}
