/*
 * Adds the metering-area view to the preview and plays a 100 ms fade from opaque to clear.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class MeteringAreaFlashRunnable implements Runnable
{
    final CaptureFragment fragment;

    MeteringAreaFlashRunnable(CaptureFragment container)
    {
        super();
        fragment = container;
    }

    @Override
	public void run()
	{
		// A second run finds the view already attached, so addView throws; the exception is
		// swallowed and the view is simply flashed again.
		try
		{
			fragment.meteringAreaView.setAlpha(0);
			fragment.previewContainer.addView(fragment.meteringAreaView);
		}
		catch (Exception e)
		{

		}
		fragment.meteringAreaView.setAlpha(1.0f);
		Animation anim = new AlphaAnimation(1f, 0);
		anim.setDuration(100);
		if ((fragment.previewContainer != null) && (fragment.meteringAreaView != null))
			fragment.meteringAreaView.startAnimation(anim);
	}
}
