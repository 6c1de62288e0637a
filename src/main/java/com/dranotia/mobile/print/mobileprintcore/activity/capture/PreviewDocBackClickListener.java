/*
 * Click handler that treats a click on its view the same as the back action by calling the
 * activity's onBackPressed.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

class PreviewDocBackClickListener implements View.OnClickListener {

    private final CapturePreviewDocActivity activity;

    PreviewDocBackClickListener(CapturePreviewDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
