package com.dranotia.mobile.print.mobileprintcore.activity.capture.preview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid manager whose smoothScrollToPosition goes through PreviewSmoothScroller, so scroll speed is
 * set per instance.
 */
class PreviewLayoutManager extends GridLayoutManager {

    // Used with LinearSmoothScroller
    float millisecondsPerInch = 0.0F;

    /**
     * CTOR
     *
     * @param c          The parent application context.
     * @param spanCount      The number of spans/columns to use.
     * @param speedPerInch   The scroll speed (in milliseconds) per inch.
     */
    public PreviewLayoutManager(Context c, int spanCount, float speedPerInch) {
        super(c, spanCount);
        // PreviewSmoothScroller reads this on every call. PreviewController passes 100 ms per
        // inch.
        millisecondsPerInch = speedPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state,
                                       int position) {
        // A new scroller is made for each request.
        PreviewSmoothScroller scroller = new PreviewSmoothScroller(this, recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }


}
