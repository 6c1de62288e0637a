package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import app.mobile.print.common.core.scan.imaging.PageStateCheck;

/**
 * Redraws the page only when the crop check says the screen changed.
 */
class PagePreviewCropCallback implements PageStateCheck.PageStateListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewCropCallback(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean screenUpdateNeeded) {
        if (!screenUpdateNeeded) {
            return;
        }
        activity.previewPage(true);
    }

}
