/*
 * Crop callback that refreshes the page view only when the image processor reports that the screen
 * needs an update.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import app.scan.imaging.ImageProcessor;

class PagePreviewCropCallback implements ImageProcessor.CropCallback {

    private final CapturePreviewPageActivity activity;

    PagePreviewCropCallback(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropped(boolean screenUpdateNeeded) {
        if (!screenUpdateNeeded) {
            // A false flag skips the refresh entirely.
            return;
        }
        activity.refreshPage(true);
    }

}
