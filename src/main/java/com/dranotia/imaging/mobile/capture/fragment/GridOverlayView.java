/*
 * Draws a thirds grid over the preview: two vertical and two horizontal lines in half-transparent
 * white, 2 px wide, with updateGrid matching the view's size to its container before a redraw.
 */
package com.dranotia.imaging.mobile.capture.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A rule-of-thirds grid drawn over the camera preview.
 */
class GridOverlayView extends View {
    private final Paint paint = new Paint();

    GridOverlayView(Context context) {
        super(context);
        paint.setColor(0x80FFFFFF);
        paint.setStrokeWidth(2f);
    }

    /** Sizes the grid to the preview container and redraws it. */
    void updateGrid(FrameLayout container) {
        setLayoutParams(new FrameLayout.LayoutParams(container.getWidth(), container.getHeight()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        for (int i = 1; i < 3; i++) {
            // For i = 1 and 2 the lines sit at w/3 and 2w/3, e.g. 100 and 200 on a 300 px wide
            // view.
            canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
            canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
        }
    }
}
