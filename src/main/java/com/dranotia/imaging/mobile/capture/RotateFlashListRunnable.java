/*
 * Rotates every attached row of the flash list to match the activity's current orientation
 * relative to the camera.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class RotateFlashListRunnable implements Runnable {

    final CaptureActivity activity;

    RotateFlashListRunnable(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // One animator is shared by all rows, pivoting on each row's own center (0.5 of its width
        // and height).
        CaptureActivity.RotateAnimator anim = activity.new RotateAnimator(
                activity.orientation,
                activity.cameraOrientation,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, null);
        // getCount counts adapter items, but getChildAt returns only rows that currently exist as
        // views, so null rows are skipped.
        for (int i = 0; i < activity.flashList.getCount(); i++) {
            RelativeLayout rl = (RelativeLayout)activity.flashList.getChildAt(i);
            if (rl != null) rl.startAnimation(anim);
        }
    }

}
