/*
 * Click handler that runs the disable-clean job on the current page via activity.runTask,
 * reporting through the activity's cleanCallback.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

import app.scan.imaging.ImagingSettings.JobSettings;

class PagePreviewDeleteClickListener implements View.OnClickListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewDeleteClickListener(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.runTask(new JobSettings.DisableCleanSettings(), activity.cleanCallback);
    }

}
