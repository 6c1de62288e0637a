/*
 * Stand-in for the Leptonica wrapper's Clip (com.googlecode.leptonica.android), vendor form with
 * x, y, width and height: copies a rectangle of a Pix, clipped to the image. Only the members the
 * app calls.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public class Clip {

    public static Pix clipRectangle(Pix source, int x, int y, int width, int height) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int x0 = Math.max(0, x);
        int y0 = Math.max(0, y);
        int w = Math.min(x + width, source.getWidth()) - x0;
        int h = Math.min(y + height, source.getHeight()) - y0;
        if (w <= 0 || h <= 0) {
            return null;
        }
        int[] px = new int[w * h];
        source.bitmap().getPixels(px, 0, w, x0, y0, w, h);
        return new Pix(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), source.getDepth());
    }
}
