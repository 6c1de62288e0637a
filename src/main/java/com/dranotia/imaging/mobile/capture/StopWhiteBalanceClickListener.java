/*
 * Reverses the white-balance mode. It hides the wheel, the stop button and the reset button, shows
 * the start button, and chooses which of the finish button, batch controls and capture button to
 * show again.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class StopWhiteBalanceClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    StopWhiteBalanceClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //hide whiteBalance ui and show preview.
        activity.stopWhiteBalanceBtn.setVisibility(View.GONE);
        activity.startWhiteBalanceBtn.setVisibility(View.VISIBLE);
        if ((activity.batchCaptureButton != null)
                && (CaptureActivity.showBatchModeControl == true)) {
            // With the batch control shown, any captured pages bring back the finish button
            // instead of the batch toggle and its icons. With zero pages, the toggle and icons
            // come back.
            if (activity.captureFragment.getCapturedCount() > 0) {
                activity.finishButton.setVisibility(View.VISIBLE);

            } else {
                activity.batchCaptureButton.setVisibility(View.VISIBLE);
                activity.batchIconOn.setVisibility(View.VISIBLE);
                activity.batchIconOff.setVisibility(View.VISIBLE);
            }

        } else {
            // Without the batch control, the finish button appears only once at least one page has
            // been captured.
            if (activity.captureFragment.getCapturedCount() > 0) {
                activity.finishButton.setVisibility(View.VISIBLE);
            }
        }
        activity.resetWhiteBalanceBtn.setVisibility(View.GONE);
        // The manual capture button is shown only when auto trigger is off.
        if (!activity.captureFragment.isAutoTriggerEnabled()) {
            activity.captureButton.setVisibility(View.VISIBLE);
        } else
            activity.captureButton.setVisibility(View.GONE);

        activity.whiteBalanceWheel.setVisibility(View.GONE);//hide white balance ui
    }
}
