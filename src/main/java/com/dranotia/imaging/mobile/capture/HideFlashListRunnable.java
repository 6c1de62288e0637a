/*
 * Hides the flash-mode list and its triangle together, so neither is left on screen alone.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class HideFlashListRunnable implements Runnable {

    final CaptureActivity activity;

    HideFlashListRunnable(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.flashMenuTriangle.setVisibility(View.GONE);
        activity.flashList.setVisibility(View.GONE);
    }

}
