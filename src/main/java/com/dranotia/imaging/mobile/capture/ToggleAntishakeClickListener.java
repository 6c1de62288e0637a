/*
 * Toggles anti-shake on the activity, then closes the advanced menu and cancels its auto-hide
 * task.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class ToggleAntishakeClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    ToggleAntishakeClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleAntishake();
        activity.advMenuList.setVisibility(View.GONE);
        activity.handler.removeCallbacks(activity.hideAdvMenuTask);
    }
}
