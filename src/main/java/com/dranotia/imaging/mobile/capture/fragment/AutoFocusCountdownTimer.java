/*
 * Runs when a capture countdown expires. It forwards each remaining-time tick to the capture
 * listener. At the end it reports zero, takes a still if the camera is open, and clears the
 * fragment's awaitingStill flag.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.os.CountDownTimer;
import android.util.Log;

class AutoFocusCountdownTimer extends CountDownTimer
{
    final CaptureFragment fragment;


    AutoFocusCountdownTimer(CaptureFragment container, long millis, long interval)
    {
        super(millis, interval);
        fragment = container;
    }

    @Override
    public void onFinish()
    {
        // onTick is not called at zero, so the end of the countdown is reported here.
        fragment.captureStateListener.onCountdownTick(0);

        if (fragment.cameraController.isCameraOpen())
        {
            Log.d("AFFinish", "Countdown Timer ran out of time: picture taken");

            if (fragment.captureSettings != null)
                fragment.captureSettings.setTuningOpt("timeoutVelocity", Float.toString(fragment.motionLevel));

            fragment.cameraController.getCamera().takePicture(fragment.shutterCallback, fragment.rawCallback, fragment.jpegCallback);
        }
        else
            Log.d("AFFinish", "Countdown Timer ran out; NO picture taken");

        // Cleared whether or not a picture was taken, so CaptureTouchListener handles touches
        // again.
        fragment.awaitingStill = false;
        Log.v("AFFinish", "Capture elapsed msec = 5000");
    }

    @Override
    public void onTick(long msLeft)
    {
        fragment.captureStateListener.onCountdownTick((int)msLeft);
    }
}
