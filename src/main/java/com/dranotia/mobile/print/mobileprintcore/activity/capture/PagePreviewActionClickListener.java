package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

import app.mobile.print.common.core.scan.imaging.PageActions;
import app.mobile.print.common.core.scan.imaging.PageStateCheck;

/**
 * Starts a clean edit on the current page, using the general progress dialog.
 */
class PagePreviewActionClickListener implements View.OnClickListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewActionClickListener(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored while the page's device reports busy, so no edit is started.
        if (PageStateCheck.isDeviceBusy(this.activity.currentPage.getDevice())) {
            return;
        }

        activity.previewEdit(new PageActions.PageEdits.CleanEdit(), activity.progressDialog);
    }

}
