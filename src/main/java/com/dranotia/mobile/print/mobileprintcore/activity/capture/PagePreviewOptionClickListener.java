/*
 * Click handler that applies a crop to the current page, choosing a perspective or a rectangular
 * crop from the page index.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

import app.scan.imaging.ImagingSettings.CropSettings;

class PagePreviewOptionClickListener implements View.OnClickListener {

    private final CapturePreviewPageActivity activity;

    PagePreviewOptionClickListener(CapturePreviewPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int state = this.activity.page.getIndex();
        // An index of 3 or 4 selects a perspective crop; any other index, such as 0, selects a
        // rectangular crop.
        if (state == 3 || state == 4) {
            this.activity.applyOperation(new CropSettings.PerspectiveCropSettings());
        } else {
            this.activity.applyOperation(new CropSettings.RectangularCropSettings());
        }
    }

}
