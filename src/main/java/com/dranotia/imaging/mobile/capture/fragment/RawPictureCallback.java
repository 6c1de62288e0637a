/*
 * Raw picture callback that only logs and reports the processing state to the fragment; the raw
 * bytes and camera are not read.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.hardware.Camera;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.CaptureStates;

class RawPictureCallback implements Camera.PictureCallback {
	final CaptureFragment fragment;
	RawPictureCallback(final CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        Log.d("CaptureFragment", "PictureCallback.onPictureTaken (raw)");
        fragment.notifyCaptureState(CaptureStates.CaptureState.eStateProcessing);
    }
}
