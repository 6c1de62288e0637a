/*
 * Click handler that runs a Rotate270Settings job on the current page through activity.runTask,
 * with the activity's saveCallback receiving the result.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

import app.scan.imaging.ImagingSettings.JobSettings;

class PagePreviewRotateClickListener implements View.OnClickListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewRotateClickListener(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.runTask(new JobSettings.Rotate270Settings(), activity.saveCallback);
    }

}
