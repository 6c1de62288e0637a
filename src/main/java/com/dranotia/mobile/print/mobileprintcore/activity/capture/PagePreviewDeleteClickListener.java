package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

import app.mobile.print.common.core.scan.imaging.PageActions;

/**
 * Starts a delete edit on the current page, using the activity's delete dialog.
 */
class PagePreviewDeleteClickListener implements View.OnClickListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewDeleteClickListener(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.previewEdit(new PageActions.PageEdits.DeleteEdit(), activity.deleteDialog);
    }

}
