/*
 * Handles a click that should leave batch capture on. Any open flash list or advanced menu is
 * first closed by clicking its own button, so those menus' toggle logic runs, before
 * batchCaptureButton is clicked when the fragment reports batch capture disabled.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class BatchCaptureOnClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    BatchCaptureOnClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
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
        // This can only turn batch capture on. If it is already on, nothing is clicked.
        if (!activity.captureFragment.isBatchCaptureEnabled()) {
            activity.batchCaptureButton.performClick();
        }
    }
}
