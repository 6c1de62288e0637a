/*
 * Stand-in for the Leptonica wrapper's Scale (com.googlecode.leptonica.android), vendor form with
 * an algorithm argument (enum a_2): scales a Pix to a box with Android's Bitmap scaling. Only the
 * members the app calls.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public class Scale {

    public enum ScaleType {
        /** Stretch to exactly the box. */
        FILL,
        /** Keep the aspect ratio; the largest size that fits the box. */
        FIT,
        /** As FIT, but never enlarges. */
        FIT_SHRINK
    }

    /** Scaling algorithm (vendor addition); every choice gives a filtered (smooth) scale here. */
    public enum a_2 {
        PixScaleSmooth
    }

    public static Pix scaleToSize(Pix pix, int width, int height, ScaleType type, a_2 algorithm) {
        if (pix == null || pix.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        float sx = width / (float) pix.getWidth();
        float sy = height / (float) pix.getHeight();
        int w = width;
        int h = height;
        if (type != ScaleType.FILL) {
            float s = Math.min(sx, sy);
            if (type == ScaleType.FIT_SHRINK) {
                s = Math.min(s, 1f);
            }
            w = Math.max(1, Math.round(pix.getWidth() * s));
            h = Math.max(1, Math.round(pix.getHeight() * s));
        }
        Bitmap out = Bitmap.createScaledBitmap(pix.bitmap(), w, h, true);
        return new Pix(out, pix.getDepth());
    }
}
