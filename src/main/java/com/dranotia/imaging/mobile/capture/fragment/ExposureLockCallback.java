/*
 * Autofocus callback that sets the fragment's focusLocked flag once focus completes. Where the
 * camera supports them, it turns on the auto-exposure and auto-white-balance locks and writes the
 * parameters back. The success flag is not checked, and with no open camera it returns before
 * touching focusLocked.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.hardware.Camera;

class ExposureLockCallback implements Camera.AutoFocusCallback {
	final CaptureFragment fragment;
	ExposureLockCallback(final CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onAutoFocus(boolean success, Camera camera)
    {
        Camera.Parameters cameraParams = fragment.cameraController.getCameraParameters();
        if (cameraParams == null)
        {
            return;
        }

        fragment.focusLocked = true;

        if (cameraParams.isAutoExposureLockSupported())
            cameraParams.setAutoExposureLock(true);

        if (cameraParams.isAutoWhiteBalanceLockSupported())
            cameraParams.setAutoWhiteBalanceLock(true);

        fragment.cameraController.setCameraParameters(cameraParams);
    }
}
