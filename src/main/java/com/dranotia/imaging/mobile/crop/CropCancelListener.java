/*
 * Click handler that asks the owning CropActivity to cancel the crop, acting only when the clicked
 * view is enabled.
 */
package com.dranotia.imaging.mobile.crop;

import android.view.View;
import android.view.View.OnClickListener;

class CropCancelListener implements OnClickListener {
    final CropActivity activity;

    CropCancelListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isEnabled()) {
            activity.cancelCrop();
        }
    }

}
