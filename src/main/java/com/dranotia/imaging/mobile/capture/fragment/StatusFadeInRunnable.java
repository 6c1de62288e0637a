/*
 * Shows the status text and fades it in from clear to opaque over 250 ms.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class StatusFadeInRunnable implements Runnable
{
    final CaptureFragment fragment;

    StatusFadeInRunnable(CaptureFragment owner)
    {
        super();
        fragment = owner;
    }

    @Override
    public void run()
    {
        // Made visible first, since an animation on a hidden view is not drawn.
        fragment.statusText.setVisibility(View.VISIBLE);
        Animation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(250L);
        fragment.statusText.startAnimation(fadeAnimation);
    }
}
