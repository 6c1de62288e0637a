/*
 * Stand-in for the Leptonica wrapper's Convert (com.googlecode.leptonica.android): converts a Pix
 * to 8 bits per pixel grey (luminance), kept in an Android Bitmap. Only the members the app calls.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public class Convert {

    public static Pix convertTo8(Pix pix) {
        if (pix == null || pix.isRecycled()) {
            return null;
        }
        int w = pix.getWidth();
        int h = pix.getHeight();
        int[] px = new int[w * h];
        pix.bitmap().getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int g = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
            px[i] = 0xff000000 | (g << 16) | (g << 8) | g;
        }
        return new Pix(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888), 8);
    }
}
