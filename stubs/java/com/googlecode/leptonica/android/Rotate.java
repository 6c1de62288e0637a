/*
 * Stand-in for the vendor Leptonica wrapper's Rotate (com.googlecode.leptonica.android), with the
 * member names the app calls: a(Pix, int quads) turns by quarter turns (1 clockwise, -1
 * counter-clockwise), a(Pix, float degrees) by a multiple of 90 degrees, a(Pix) by 180 degrees.
 * The pixels are moved in an Android Bitmap.
 */
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public class Rotate {

    public static Pix a(Pix pix, int quads) {
        if (pix == null || pix.isRecycled()) {
            return null;
        }
        int q = ((quads % 4) + 4) % 4;
        int w = pix.getWidth();
        int h = pix.getHeight();
        int[] src = new int[w * h];
        pix.bitmap().getPixels(src, 0, w, 0, 0, w, h);
        int ow = (q % 2 == 0) ? w : h;
        int oh = (q % 2 == 0) ? h : w;
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx;
                int ny;
                if (q == 0) {
                    nx = x;
                    ny = y;
                } else if (q == 1) {
                    nx = h - 1 - y;
                    ny = x;
                } else if (q == 2) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else {
                    nx = y;
                    ny = w - 1 - x;
                }
                dst[ny * ow + nx] = src[y * w + x];
            }
        }
        return new Pix(Bitmap.createBitmap(dst, ow, oh, Bitmap.Config.ARGB_8888), pix.getDepth());
    }

    public static Pix a(Pix pix, float degrees) {
        return a(pix, Math.round(degrees / 90f));
    }

    public static Pix a(Pix pix) {
        return a(pix, 2);
    }
}
