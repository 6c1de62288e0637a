/*
 * Fades the focus-area view from opaque to clear over 125 ms, then posts its removal for when the
 * fade ends. It does nothing once the view or the preview container is gone.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FocusAreaFadeRunnable implements Runnable
{
    final CaptureFragment fragment;

    FocusAreaFadeRunnable(CaptureFragment container)
    {
        super();
        fragment = container;
    }

    @Override
	public void run()
	{
		Animation anim = new AlphaAnimation(1f, 0);
		anim.setDuration(125L);
		if ((fragment.previewContainer != null) && (fragment.focusAreaView != null))
		{
			fragment.focusAreaView.startAnimation(anim);
			fragment.uiHandler.postDelayed(fragment.removeFocusAreaRunnable, 125L);
		}
	}
}
