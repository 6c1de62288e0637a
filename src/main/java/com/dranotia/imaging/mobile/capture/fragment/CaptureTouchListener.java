/*
 * Handles touches on the capture preview. The capture listener gets first refusal. Otherwise, on
 * Ice Cream Sandwich and later and while no still is awaited, the touch cancels any running focus
 * or metering feedback and goes to the gesture detector. On release it either focuses at the touch
 * point or, after a long press, flashes and fades a new metering area. Every event is consumed.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class CaptureTouchListener implements View.OnTouchListener
{
    final CaptureFragment fragment;
    final GestureDetector gestureDetector;

    CaptureTouchListener(CaptureFragment container, GestureDetector detector)
    {
        super();
        fragment = container;
        gestureDetector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (fragment.captureStateListener.onTouch(event))
            return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (fragment.awaitingStill)
                return true;

            int x = (int)event.getX();
            int y = (int)event.getY();
            Log.d("position", "(" + x + ", " + y + ")");

            // Cancel any pending focus area animation if the view is already shown.
            if ((fragment.focusAreaView != null) && !fragment.longPressFocus)
            {
                // Skipped during a long press so the view set up for it stays visible until
                // release.
                fragment.focusAreaView.setAlpha(0f);
                fragment.uiHandler.removeCallbacks(fragment.hideFocusAreaRunnable);
                fragment.uiHandler.removeCallbacks(fragment.removeFocusAreaRunnable);
            }

            if ((fragment.meteringAreaView != null) && !fragment.longPressFocus)
            {
                fragment.meteringAreaView.setAlpha(0f);
                // The old metering view is taken off the preview here, so the flash runnable can
                // add a fresh one later.
                fragment.previewContainer.removeView(fragment.meteringAreaView);
                fragment.uiHandler.removeCallbacks(fragment.flashMeteringAreaRunnable);
                fragment.uiHandler.removeCallbacks(fragment.removeMeteringAreaRunnable);
            }

            // Runs before the release check below, which reads longPressFocus.
            gestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                if (!fragment.longPressFocus)
                {
                    fragment.tapToFocus(x, y);
                }
                else
                {
                    // Hide the focus area view.
                    fragment.focusAreaView.setAlpha(0f);

                    fragment.meteringAreaView = fragment.new MeteringAreaView(fragment.context);
                    fragment.uiHandler.postDelayed(fragment.flashMeteringAreaRunnable, 0);
                    // flashMeteringAreaRunnable is posted twice, at once and after 250 ms, and the fade
                    // follows at 500 ms.
                    fragment.uiHandler.postDelayed(fragment.flashMeteringAreaRunnable, 250L);
                    fragment.uiHandler.postDelayed(fragment.fadeMeteringAreaRunnable, 500L);
                }

                // Reset on every release so the next gesture starts as a tap.
                fragment.longPressFocus = false;
                // performClick lets accessibility services see the tap.
                view.performClick();
            }
        }

        return true;
    }
}
