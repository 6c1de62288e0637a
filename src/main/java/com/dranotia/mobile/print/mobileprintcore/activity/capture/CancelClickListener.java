/*
 * Dialog button handler whose click only cancels its own dialog, leaving the capture preview
 * activity and its pages untouched.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final CapturePreviewDocActivity activity;

    CancelClickListener(CapturePreviewDocActivity inst) {
        activity = inst;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
