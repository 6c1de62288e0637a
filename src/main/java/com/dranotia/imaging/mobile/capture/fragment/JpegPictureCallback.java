/*
 * Handles the JPEG bytes of a shot. It marks the fragment as processing and clears
 * captureTriggered. finishWithResult starts true and any save failure clears it and sets
 * tuningState. On disk, the original JPEG is saved and, if that works, the processed Pix is
 * written as a scaled JPEG and the settings added to capturedPictures. In diskless mode the bytes
 * go straight to captureListener. Null data only clears finishWithResult, without finishing or
 * resuming.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.hardware.Camera;
import android.util.Log;

import com.googlecode.leptonica.android.Pix;
import com.dranotia.imaging.mobile.activities.CaptureStates;
import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.activities.PixFileUtilities;

class JpegPictureCallback implements Camera.PictureCallback {
	final CaptureFragment fragment;
	JpegPictureCallback(final CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        fragment.notifyCaptureState(CaptureStates.CaptureState.eStateProcessing);
        fragment.captureTriggered = false;
        if (data != null) {
            Log.d("CaptureFragment", "picTaken = true");
            fragment.finishWithResult = true; //Presume success unless we find a reason otherwise
            if(!fragment.captureSettings.isDisklessModeEnabled()) {
                Pix leptPix = null;
                leptPix = fragment.processPicture(data);
                String capPath = fragment.captureSettings.getOrigUri().getPath();

                // openGlAllowed holds savePicture's result, so a failed original save skips the
                // scaled save and the capturedPictures entry.
                fragment.openGlAllowed = fragment.savePicture(data, capPath, fragment.picRotation);
                if (fragment.openGlAllowed) {
                    PixFileUtilities pixFileUtils = new PixFileUtilities();
                    capPath = fragment.captureSettings.getScaledUri().getPath();
                    if (leptPix == null) {
                        Log.e("CaptureFragment", "null scaledPix");
                        fragment.finishWithResult = false;
                    } else {
                        if (pixFileUtils.saveImageToJpeg(capPath, leptPix) == null) {
                            fragment.finishWithResult = false;
                        }
                        // Recycling frees the Pix's native memory once it has been written.
                        leptPix.recycle();
                    }
                    // The settings are recorded even if writing the scaled JPEG failed;
                    // finishWithResult carries that failure.
                    fragment.capturedPictures.add(fragment.captureSettings);
                } else {
                    fragment.finishWithResult = false;
                    if (leptPix != null) {
                        leptPix.recycle();
                    }
                }
                if (!fragment.finishWithResult) {  //Had an error saving the image.
                    fragment.tuningState = "Error saving image";
                }
                if (!fragment.batchCaptureEnabled) {
                    fragment.finishCapture();
                } else {
                    fragment.releaseResources();

                    // A new settings object built from the current one takes over, so the object
                    // already in capturedPictures is not the one the next shot writes to.
                    fragment.captureSettings = new MobileImagingParms(fragment.captureSettings);
                    fragment.captureStateListener.onCaptureStarted();

                    fragment.resumePreview();
                }
            }else{
                fragment.captureListener.onFrame(data);
                fragment.captureSettings.setPicRotation(fragment.picRotation);
                fragment.capturedPictures.add(fragment.captureSettings);
                fragment.finishCapture();
            }

        } else {
            Log.d("CaptureFragment", "picture data is null");
            fragment.finishWithResult = false;
        }
    }
}
