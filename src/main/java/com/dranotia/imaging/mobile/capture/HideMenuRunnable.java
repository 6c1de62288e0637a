/*
 * Hides the advanced menu list when run. There is no triangle to hide here.
 */
package com.dranotia.imaging.mobile.capture;

import android.view.View;

class HideMenuRunnable implements Runnable {

    final CaptureActivity activity;

    HideMenuRunnable(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.advMenuList.setVisibility(View.GONE);
    }

}
