/*
 * Edit-task listener that dismisses the progress dialog and, for a non-null result, stores it on
 * the current page and refreshes the page view.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import com.dranotia.imaging.mobile.api.ImageResult;

import app.scan.imaging.EditTask;

class PageImageCallback implements EditTask.ResultListener {

    private final CapturePreviewPageActivity activity;

    PageImageCallback(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditFinished(ImageResult device) {
        this.activity.progressDialog.dismiss();
        if (device == null) {
            return;
        }

        activity.page.setDevice(device);
        activity.refreshPage(true);
    }

}
