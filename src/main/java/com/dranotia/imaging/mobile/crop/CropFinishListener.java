/*
 * Click handler that passes the clicked view to the owning CropActivity's saveAndFinish, ignoring
 * clicks on a disabled view.
 */
package com.dranotia.imaging.mobile.crop;

import android.view.View;
import android.view.View.OnClickListener;

class CropFinishListener implements OnClickListener {
    final CropActivity activity;

    CropFinishListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.isEnabled()) {
            activity.saveAndFinish(v);
        }
    }

}
