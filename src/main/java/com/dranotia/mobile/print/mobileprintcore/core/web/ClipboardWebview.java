/*
 * A WebView that swallows the finger-up of a single tap and passes every other touch event to the
 * normal WebView handling. A GestureDetectorCompat is fed each event, and its listener raises the
 * tapped flag on a single tap. onTouchEvent reads that flag when the finger lifts. The three
 * constructors mirror the WebView ones and each builds the same detector.
 */
package com.dranotia.mobile.print.mobileprintcore.core.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ClipboardWebview extends WebView {
    private final androidx.core.view.GestureDetectorCompat gestureDetector;

    private boolean tapped = false;

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onSingleTapUp(MotionEvent e) {
            tapped = true;
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            tapped = true;
            return false;
        }
    }

    /**
     * Clears the flag on each new press and feeds the detector before testing it. A tap recognised
     * by that point makes its ACTION_UP return true without reaching super, so the page never
     * receives that release. Drags and other gestures leave the flag false and go through to
     * super.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            tapped = false;
        gestureDetector.onTouchEvent(event);

        if (tapped && event.getAction() == MotionEvent.ACTION_UP) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    public ClipboardWebview(Context context) {
        super(context);
        gestureDetector = new androidx.core.view.GestureDetectorCompat(context, new TapListener());
    }

    public ClipboardWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new androidx.core.view.GestureDetectorCompat(context, new TapListener());
    }

    public ClipboardWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new androidx.core.view.GestureDetectorCompat(context, new TapListener());
    }
}
