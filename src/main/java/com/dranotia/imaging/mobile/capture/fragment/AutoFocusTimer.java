/*
 * Drives the countdown before an automatic shot. Each tick passes the remaining milliseconds to
 * the fragment's captureStateListener. On finish it reports 0 and, if the camera is open, stores
 * the fragment's motionLevel as "timeoutVelocity" in the capture settings when they exist, then
 * takes a picture with the fragment's shutter, raw and JPEG callbacks. awaitingStill is cleared
 * whether or not a picture was taken.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.os.CountDownTimer;
import android.util.Log;

class AutoFocusTimer extends CountDownTimer
{
    final CaptureAutoFocusCallback owner;

    AutoFocusTimer(final CaptureAutoFocusCallback owner,
                          final long millisInFuture, final long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }


    @Override
    public void onFinish() {
    	
        //Take the picture automatically once the countdown runs out.
        owner.fragment.captureStateListener.onCountdownTick(0);
        if(owner.fragment.cameraController.isCameraOpen())
        {
            Log.d("AFFinish","Countdown Timer ran out of time: picture taken");
            if(owner.fragment.captureSettings != null)
            {
                owner.fragment.captureSettings.setTuningOpt("timeoutVelocity", Float.toString(owner.fragment.motionLevel));
            }
            owner.fragment.cameraController.getCamera().takePicture(owner.fragment.shutterCallback,owner.fragment. rawCallback, owner.fragment.jpegCallback);
        }
        else
        {
            Log.d("AFFinish","Countdown Timer ran out; NO picture taken");
        }
        owner.fragment.awaitingStill = false;
        Log.v("AFFinish","Capture elapsed msec = 5000");
    }

    @Override
    public void onTick(final long millisec) {
        // Narrowed to int, so remaining times up to Integer.MAX_VALUE milliseconds (about 24.8
        // days) pass through unchanged.
        owner.fragment.captureStateListener.onCountdownTick((int)millisec);
    }
}
