/*
 * Click handler that forwards every click to the owning CropActivity's redoAutocrop, without
 * checking whether the view is enabled.
 */
package com.dranotia.imaging.mobile.crop;

import android.view.View;
import android.view.View.OnClickListener;

class RedoAutocropListener implements OnClickListener {
    final CropActivity activity;

    RedoAutocropListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.redoAutocrop();
    }

}
