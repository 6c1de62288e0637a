package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import com.dranotia.imaging.mobile.api.ImageResult;

import app.mobile.print.common.core.scan.imaging.PageImageTask;

/**
 * Applies a newly produced image to the current page and redraws it.
 */
class PageImageCallback implements PageImageTask.PageImageListener {

    private final CapturePreviewPageActivity activity;

    PageImageCallback(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ImageResult device) {
        // Dismissed before the null check so the dialog closes even when no image came back.
        this.activity.loadingDialog.dismiss();
        if (device == null) {
            // On null the current page keeps its previous image.
            return;
        }

        activity.currentPage.setDevice(device);
        activity.previewPage(true);
    }

}
