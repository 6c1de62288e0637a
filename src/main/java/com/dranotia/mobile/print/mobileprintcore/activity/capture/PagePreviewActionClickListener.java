/*
 * Click handler that runs the enable-clean job on the current page through activity.runTask, with
 * the activity's rotateCallback as listener.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

import app.scan.imaging.ImageProcessor;
import app.scan.imaging.ImagingSettings.JobSettings;

class PagePreviewActionClickListener implements View.OnClickListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewActionClickListener(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returns early when clean is already enabled on the page's image, so the job is not run a
        // second time.
        if (ImageProcessor.isCleanEnabled(this.activity.page.getDevice())) {
            return;
        }

        activity.runTask(new JobSettings.EnableCleanSettings(), activity.rotateCallback);
    }

}
