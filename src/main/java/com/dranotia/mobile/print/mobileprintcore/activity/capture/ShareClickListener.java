/*
 * Click handler that closes the add-page dialog, then opens the gallery if read permission is
 * granted and requests read storage permission otherwise.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final CapturePreviewDocActivity activity;

    ShareClickListener(CapturePreviewDocActivity inst) {
        activity = inst;
    }

    @Override
    public void onClick(View view) {

        activity.addDialog.dismiss();

        if (activity.permissionHelper.hasReadPermission(activity)) {
            activity.launchGallery();
        } else {
            activity.permissionHelper.requestReadStorage(activity);
        }
    }
}
