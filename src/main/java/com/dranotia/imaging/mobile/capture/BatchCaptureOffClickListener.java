/*
 * Handles a click that should leave batch capture off. Any open flash list or advanced menu is
 * first closed by clicking its own button, so those menus' toggle logic runs, before
 * batchCaptureButton is clicked when the fragment reports batch capture enabled.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class BatchCaptureOffClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    BatchCaptureOffClickListener(CaptureActivity activity) {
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
        // This can only turn batch capture off. If it is already off, nothing is clicked.
        if (activity.captureFragment.isBatchCaptureEnabled()) {
            activity.batchCaptureButton.performClick();

        }
    }
}
