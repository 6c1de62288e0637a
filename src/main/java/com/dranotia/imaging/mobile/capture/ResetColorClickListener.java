/*
 * Moves the wheel marker and color coordinates back to the center (0, 0), redraws the wheel and
 * sends the resulting color to the capture fragment. These are the same steps a touch on the
 * wheel's center would take.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class ResetColorClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    ResetColorClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.whiteBalanceWheel.setPosition(0,0);
        activity.whiteBalanceWheel.setColorCoordinates(0d,0d);
        activity.whiteBalanceWheel.invalidate();
        activity.captureFragment.setWhiteBalance(activity.whiteBalanceWheel.getCurrentColor());
    }
}
