/*
 * Opens or closes the flash list. Opening it schedules an auto-hide and a row rotation, and it
 * always closes an open advanced menu so only one popup is visible.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class ToggleFlashListClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    ToggleFlashListClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.flashList.getVisibility() == View.VISIBLE) {
            activity.flashMenuTriangle.setVisibility(View.GONE);
            activity.flashList.setVisibility(View.GONE);
            // Closing by hand cancels the pending auto-hide, so it can't fire later against a list
            // opened again.
            activity.handler.removeCallbacks(activity.hideFlashListTask);
        } else {
            activity.flashMenuTriangle.setVisibility(View.VISIBLE);
            activity.flashList.setVisibility(View.VISIBLE);
            // Opening closes the list after 5000 ms. rotateFlashListTask is posted with a 1 ms delay, so it
            // runs on a later handler pass, not inline.
            activity.handler.postDelayed(activity.hideFlashListTask, 5000);
            activity.handler.postDelayed(activity.rotateFlashListTask,1);
        }
        // The advanced menu is closed whichever way the flash list was toggled.
        if(activity.advMenuList.getVisibility() == View.VISIBLE) {
            activity.advMenuList.setVisibility(View.GONE);
            activity.handler.removeCallbacks(activity.hideAdvMenuTask);
        }
    }
}
