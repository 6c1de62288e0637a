/*
 * Click handler that resets the owning activity's corner quad to the unit square, then invalidates
 * the crop view so the reset shape is redrawn.
 */
package com.dranotia.imaging.mobile.crop;

import android.view.View;
import android.view.View.OnClickListener;

class CropResetListener implements OnClickListener {
    final CropActivity activity;

    CropResetListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cornerQuad.resetToUnitSquare();
        activity.cropView.invalidate();
    }

}
