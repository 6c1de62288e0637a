/*
 * Starts the still-capture wait once autofocus completes. It sets awaitingStill, which makes
 * CaptureTouchListener ignore taps, and reports a processing or stabilizing state depending on
 * antiShakeEnabled. It then records the start time and starts a 5000 ms timeout that ticks every
 * 1000 ms.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.hardware.Camera;
import android.util.Log;

import com.dranotia.imaging.mobile.activities.CaptureStates.CaptureState;

import java.util.Calendar;

class CaptureAutoFocusCallback implements Camera.AutoFocusCallback
{
    final CaptureFragment fragment;

    CaptureAutoFocusCallback(CaptureFragment container)
    {
        super();
        fragment = container;
    }

    @Override
		public void onAutoFocus(boolean focused, Camera camera)
		{
			Log.v("onAutoFocus", "mCapture = true");
			fragment.awaitingStill = true;

			if (!fragment.antiShakeEnabled)
				fragment.notifyCaptureState(CaptureState.eStateProcessing);
			else
				fragment.notifyCaptureState(CaptureState.eStateStabilizing);

			fragment.captureStartTime = Calendar.getInstance().getTimeInMillis();
			fragment.captureTimeout = new AutoFocusTimer(this, 5000L, 1000L);
			fragment.captureTimeout.start();

		}
}
