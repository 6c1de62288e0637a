/*
 * Handles the finish click: open flash and advanced menus are closed through their own buttons
 * first, then the activity receives the fragment's captured pictures through onItemsReady.
 * Whatever getCapturedPictures returns is passed on unchecked, with no test for an empty capture
 * here.
 */
package com.dranotia.imaging.mobile.capture;

import android.app.Activity;
import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    FinishClickListener(CaptureActivity activity) {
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
            // After the menus close, every captured picture is returned with RESULT_OK.
            activity.onItemsReady(Activity.RESULT_OK, activity.captureFragment
                    .getCapturedPictures());
    }
}
