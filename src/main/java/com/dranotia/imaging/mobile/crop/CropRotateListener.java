/*
 * Click handler that calls the owning CropActivity's rotateBy(270) on every click, whether or not
 * the view is enabled.
 */
package com.dranotia.imaging.mobile.crop;

import android.view.View;
import android.view.View.OnClickListener;

class CropRotateListener implements OnClickListener {
    final CropActivity activity;

    CropRotateListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rotateBy(270);
    }

}
