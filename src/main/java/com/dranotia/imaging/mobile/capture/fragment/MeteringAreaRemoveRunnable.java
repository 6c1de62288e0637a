/*
 * Ends the metering-area fade by hiding the metering view, removing it from the preview container
 * and dropping the reference. It does nothing when either is null, so a second run changes
 * nothing.
 */
package com.dranotia.imaging.mobile.capture.fragment;

class MeteringAreaRemoveRunnable implements Runnable {
	final CaptureFragment fragment;
	MeteringAreaRemoveRunnable(final CaptureFragment fragment) {
		this.fragment = fragment;
	}
	
    public void run() {
        if(fragment.previewContainer != null && fragment.meteringAreaView != null) {

            fragment.meteringAreaView.setAlpha(0.f);
            fragment.previewContainer.removeView(fragment.meteringAreaView);
            fragment.meteringAreaView = null;

        }
    }
}
