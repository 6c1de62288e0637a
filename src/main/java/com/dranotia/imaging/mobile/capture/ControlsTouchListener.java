/*
 * Any touch on the controls area closes the flash list and the advanced menu and cancels their
 * pending auto-hide tasks.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {

    final CaptureActivity activity;

    ControlsTouchListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (activity.flashList.getVisibility() == View.VISIBLE) {
            activity.flashMenuTriangle.setVisibility(View.GONE);
            activity.flashList.setVisibility(View.GONE);
            activity.handler.removeCallbacks(activity.hideFlashListTask);
        }
        if(activity.advMenuList.getVisibility() == View.VISIBLE) {
            activity.advMenuList.setVisibility(View.GONE);
            activity.handler.removeCallbacks(activity.hideAdvMenuTask);
        }
        v.performClick();
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
