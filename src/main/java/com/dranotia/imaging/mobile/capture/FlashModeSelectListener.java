/*
 * Applies the flash mode tapped in the flash list. It sets the mode on the capture fragment,
 * closes the list and updates the flash icon to match.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;
import android.widget.AdapterView;

class FlashModeSelectListener implements AdapterView.OnItemClickListener {

    final CaptureActivity activity;

    FlashModeSelectListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes flashModes; the icon follows the mode at that position.
        activity.modeSelected = true;
        activity.selectedFlashIndex = position;
        // The list is closed right here, so its pending auto-hide task is removed.
        activity.handler.removeCallbacks(activity.hideFlashListTask);

        activity.captureFragment.setFlashMode(activity.flashModes.get(position)
                .mode);
        activity.flashMenuTriangle.setVisibility(View.GONE);
        activity.flashList.setVisibility(View.GONE);
        activity.flashIcon.setImageResource(activity.flashIconId(activity.flashModes.get(position)
                .mode));
    }
}
