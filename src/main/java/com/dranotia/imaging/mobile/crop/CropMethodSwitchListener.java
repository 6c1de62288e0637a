/*
 * Click handler that asks the owning CropActivity to switch crop method on every click, without
 * checking whether the view is enabled.
 */
package com.dranotia.imaging.mobile.crop;

import android.view.View;
import android.view.View.OnClickListener;

class CropMethodSwitchListener implements OnClickListener {
    final CropActivity activity;

    CropMethodSwitchListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchCropMethod();
    }

}
