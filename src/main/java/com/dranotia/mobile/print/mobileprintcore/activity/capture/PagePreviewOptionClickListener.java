package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

import app.mobile.print.common.core.scan.imaging.PageActions;

/**
 * Toggles the page option based on the current page's getIndex() value.
 */
class PagePreviewOptionClickListener implements View.OnClickListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewOptionClickListener(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int state = this.activity.currentPage.getIndex();
        // Values 3 and 4 choose HideOption; every other value chooses ShowOption.
        if (state == 3 || state == 4) {
            this.activity.previewEdit(new PageActions.PreviewOptions.HideOption());
        } else {
            this.activity.previewEdit(new PageActions.PreviewOptions.ShowOption());
        }
    }

}
