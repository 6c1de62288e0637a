/*
 * Turns device orientation readings into a display rotation and tells the capture listener when it
 * changes. Each reading is snapped to a quarter turn, offset from
 * CaptureFragment.previewDimension, and compared with displayRotation; readings are ignored while
 * capture is paused.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.content.Context;
import android.view.OrientationEventListener;

class CaptureOrientationListener extends OrientationEventListener
{
    final CaptureFragment fragment;

    CaptureOrientationListener(CaptureFragment container, Context context, int resolution)
    {
        super(context, resolution);
        fragment = container;
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        if (fragment.capturePaused)
            return;

        // Check to see if the display orientation has reached a major orientation.
        if ( orientation >= 0 && orientation <= 360 )
        {
            // Boundary values go to the earlier branch, so 135 gives 90. Readings below 45 or
            // above 315 give 360, which the modulo below turns into the same result as 0.
            if ( 45 <= orientation && orientation <= 135 )
                fragment.lastRotation = 90;
            else if ( 135 <= orientation && orientation <= 225 )
                fragment.lastRotation = 180;
            else if ( 225 <= orientation && orientation <= 315 )
                fragment.lastRotation = 270;
            else
                fragment.lastRotation = 360;
            // If the display orientation has changed, notify the listener.
            fragment.lastRotation = (CaptureFragment.previewDimension - fragment.lastRotation) % 360;
            // Java's % keeps the sign of the left side, so a negative difference is lifted into
            // 0..359; with previewDimension 90 and a reading of 200, 90 - 180 gives -90, then 270.
            fragment.lastRotation = (fragment.lastRotation + 360) % 360;
            if ( fragment.lastRotation != fragment.displayRotation )
            {
                fragment.captureStateListener.onViewportChanged(fragment.displayRotation, fragment.lastRotation);
                fragment.displayRotation = fragment.lastRotation;
            }
        }
    }
}
