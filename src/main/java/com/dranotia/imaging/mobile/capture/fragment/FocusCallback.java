/*
 * Autofocus callback that first writes the current camera parameters back unchanged. If focus mode
 * is auto, it switches to continuous-picture focus when the camera lists that mode; otherwise it
 * cancels autofocus. Both arguments are ignored; the camera comes from the fragment's controller,
 * and nothing happens when no camera is open.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.hardware.Camera;

import java.util.List;

class FocusCallback implements Camera.AutoFocusCallback {
	final CaptureFragment fragment;
	FocusCallback(final CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onAutoFocus(boolean success, Camera mCameraUnused) {

        Camera.Parameters cameraParams = fragment.cameraController.getCameraParameters();
        if (cameraParams == null)
        {
            return;
        }

        fragment.cameraController.setCameraParameters(cameraParams);

        if (cameraParams.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO))
        {
            List<String> focusModes = cameraParams.getSupportedFocusModes();
            for (int i =0; i < focusModes.size(); i++)
            {
                if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusModes.get(i)))
                {
                    cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    fragment.cameraController.setCameraParameters(cameraParams);
                }
            }
        }
        else
        {
            fragment.cameraController.getCamera().cancelAutoFocus();
        }
    }
}
