package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller whose speed comes from PreviewLayoutManager.millisecondsPerInch instead of a
 * fixed value.
 */
class PreviewSmoothScroller extends LinearSmoothScroller {

    final PreviewLayoutManager layoutManager;

    /**
     * CTOR
     *
     * @param lm   The layout manager using this smooth scroller.
     * @param c The application context.
     */
    PreviewSmoothScroller(PreviewLayoutManager lm, Context c) {
        super(c);
        layoutManager = lm;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    /**
     * Computes the scrolling speed from the layout manager's configured milliseconds per inch.
     *
     * @return The number of milliseconds to take when scrolling 1 pixel.
     */
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // This converts ms per inch to ms per pixel. 100 ms per inch at 400 dpi gives 0.25 ms per
        // pixel. The field is read on every call.
        return layoutManager.millisecondsPerInch / displayMetrics.densityDpi;
    }

}
