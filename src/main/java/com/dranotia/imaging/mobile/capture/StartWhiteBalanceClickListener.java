package com.dranotia.imaging.mobile.capture;

import android.view.View;

class StartWhiteBalanceClickListener implements View.OnClickListener {

    final CaptureActivity activity;

    StartWhiteBalanceClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Swaps the preview controls for the white-balance controls; StopWhiteBalanceClickListener reverses
     * this.
     */
    @Override
    public void onClick(View v) {
        //hide preview and show whiteBalance mode ui
        activity.whiteBalanceWheel.setVisibility(View.VISIBLE);
        activity.startWhiteBalanceBtn.setVisibility(View.GONE);
        activity.stopWhiteBalanceBtn.setVisibility(View.VISIBLE);

        // Batch toggles are hidden only when the button exists and batch control is shown.
        // Otherwise the finish button is hidden only once something is captured.
        if ((activity.batchCaptureButton != null)
                && (CaptureActivity.showBatchModeControl == true)) {
            activity.batchCaptureButton.setVisibility(View.GONE);
            activity.batchIconOn.setVisibility(View.GONE);
            activity.batchIconOff.setVisibility(View.GONE);
            // If batch mode toggle button is shown, the finish button
            // should not be shown
            activity.finishButton.setVisibility(View.GONE);
        } else {
            if (activity.captureFragment.getCapturedCount() > 0) {
                activity.finishButton.setVisibility(View.GONE);

            }
        }

        activity.resetWhiteBalanceBtn.setVisibility(View.VISIBLE);

        activity.captureButton.setVisibility(View.GONE);
        // clearAnimation stops any animation still running on the hidden capture button.
        activity.captureButton.clearAnimation();
    }
}
