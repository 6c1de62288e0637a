/*
 * Starts a 250 ms fade of the status text from opaque to clear, and sets the text to GONE right
 * after starting it.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class StatusFadeOutRunnable implements Runnable
{
    final CaptureFragment fragment;

    StatusFadeOutRunnable(CaptureFragment container)
    {
        super();
        fragment = container;
    }

    @Override
    public void run()
    {
        Animation fadeAnimation = new AlphaAnimation(1f, 0);
        fadeAnimation.setDuration(250L);
        fragment.statusText.startAnimation(fadeAnimation);
        fragment.statusText.setVisibility(View.GONE);
    }
}
