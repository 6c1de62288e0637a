package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

import app.mobile.print.common.core.scan.imaging.PageActions;

/**
 * Starts a rotate edit on the current page, using the activity's rotate dialog.
 */
class PagePreviewRotateClickListener implements View.OnClickListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewRotateClickListener(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.previewEdit(new PageActions.PageEdits.RotateEdit(), activity.rotateDialog);
    }

}
