package com.dranotia.imaging.mobile.capture.fragment;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class MeteringAreaFadeRunnable implements Runnable {
	final CaptureFragment fragment;
	MeteringAreaFadeRunnable(final CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    /**
     * Shows the metering view at full opacity and fades it out over 500 ms. removeMeteringAreaRunnable is
     * queued to run as the fade ends.
     */
    public void run() {
        fragment.meteringAreaView.setAlpha(1.0f);

        final Animation mAnimation = new AlphaAnimation(1.f, 0.f);
        mAnimation.setDuration(500);

        if(fragment.previewContainer != null && fragment.meteringAreaView != null) {

            fragment.meteringAreaView.startAnimation(mAnimation);

            fragment.uiHandler.postDelayed(fragment.removeMeteringAreaRunnable, 500);
        }
    }
}
