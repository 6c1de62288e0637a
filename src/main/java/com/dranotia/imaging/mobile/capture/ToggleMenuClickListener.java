/*
 * Opens or closes the advanced menu. Opening schedules a hide after 5000 ms, and an open flash
 * list is closed first.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class ToggleMenuClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    ToggleMenuClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flash list is closed by clicking flashIcon, so its own toggle handler also cancels
        // its hide task and closes the advanced menu.
        if(activity.flashList.getVisibility() == View.VISIBLE) activity.flashIcon.performClick();
        if(activity.advMenuList.getVisibility() == View.VISIBLE) {
            activity.advMenuList.setVisibility(View.GONE);
            activity.handler.removeCallbacks(activity.hideAdvMenuTask);
        } else {
            activity.advMenuList.setVisibility(View.VISIBLE);
            activity.handler.postDelayed(activity.hideAdvMenuTask, 5000);
        }
    }
}
