/*
 * Click handler that closes the add-page dialog, then launches the camera if camera permission is
 * already held and requests that permission otherwise.
 */
package com.dranotia.mobile.print.mobileprintcore.activity.capture;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final CapturePreviewDocActivity activity;

    SaveClickListener(CapturePreviewDocActivity inst) {
        activity = inst;
    }

    @Override
    public void onClick(View view) {
        //open the camera to add a page
        activity.addDialog.dismiss();

        if (activity.permissionHelper.hasCameraPermission(activity)) {
            activity.launchCamera();
        } else {
            activity.permissionHelper.requestCamera(activity);
        }
    }
}
