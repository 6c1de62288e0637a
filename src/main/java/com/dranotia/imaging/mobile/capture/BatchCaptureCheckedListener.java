/*
 * Responds to the batch-capture toggle. It first closes an open flash list or advanced menu by
 * clicking their own buttons, then flips the fragment's batch-capture state.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;
import android.widget.CompoundButton;

class BatchCaptureCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CaptureActivity activity;

    BatchCaptureCheckedListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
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
        // The new state is the negation of the fragment's current flag. isChecked is not read.
        activity.captureFragment
                .setBatchCapture(!activity.captureFragment
                        .isBatchCaptureEnabled());
    }
}
