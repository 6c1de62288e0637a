/*
 * Edit-task listener that dismisses the progress dialog, then for a non-null result restores the
 * clean action to full opacity and stores the result on the page before refreshing.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.widget.LinearLayout;

import com.dranotia.imaging.mobile.api.ImageResult;

import app.print.ids.ViewIds;
import app.scan.imaging.EditTask;

class PageUncleanCallback implements EditTask.ResultListener {

    private final CapturePreviewPageActivity activity;

    PageUncleanCallback(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditFinished(ImageResult device) {
        this.activity.progressDialog.dismiss();
        // A null result leaves the clean action dimmed and the page unchanged.
        if (device == null) {
            return;
        }

        LinearLayout action = (LinearLayout) this.activity.findViewById(ViewIds.clean);
        action.setAlpha(1.0f);

        activity.page.setDevice(device);
        activity.refreshPage(true);
    }

}
