package com.dranotia.imaging.mrc;

import android.graphics.Bitmap;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.WriteFile;

import java.io.File;

/**
 * Background removal ("clean"): the paper colour is estimated in tiles and divided out, so the
 * page turns white and the marks keep their colour. The strength (0 to 100) blends the original
 * with the fully corrected image. It also splits the page into the MRC layers: background,
 * mask (dark marks) and foreground (the marks' colours).
 */
public class BackgroundRemoval {
    private static final int TILE = 32;

    private final int width;
    private final int height;
    private final int[] source;
    private final int[] paper;
    private final float strength;
    private Pix background, mask, foreground;

    public BackgroundRemoval(Pix pix, int strength) {
        Bitmap bitmap = WriteFile.writeBitmap(pix);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        source = new int[width * height];
        bitmap.getPixels(source, 0, width, 0, 0, width, height);
        this.strength = Math.max(0, Math.min(100, strength)) / 100f;
        paper = estimatePaper();
    }

    /** Per pixel paper colour: the brightest colour of each tile, interpolated between tiles. */
    private int[] estimatePaper() {
        int tw = (width + TILE - 1) / TILE;
        int th = (height + TILE - 1) / TILE;
        int[] tiles = new int[tw * th];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = source[y * width + x];
                int t = (y / TILE) * tw + x / TILE;
                if (luma(c) >= luma(tiles[t])) {
                    tiles[t] = c;
                }
            }
        }
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            float fy = Math.max(0, Math.min(th - 1, (y - TILE / 2f) / TILE));
            int y0 = (int) fy, y1 = Math.min(th - 1, y0 + 1);
            float dy = fy - y0;
            for (int x = 0; x < width; x++) {
                float fx = Math.max(0, Math.min(tw - 1, (x - TILE / 2f) / TILE));
                int x0 = (int) fx, x1 = Math.min(tw - 1, x0 + 1);
                float dx = fx - x0;
                int c = 0xff000000;
                for (int s = 0; s <= 16; s += 8) {
                    float v = (1 - dy) * ((1 - dx) * ch(tiles[y0 * tw + x0], s) + dx * ch(tiles[y0 * tw + x1], s))
                            + dy * ((1 - dx) * ch(tiles[y1 * tw + x0], s) + dx * ch(tiles[y1 * tw + x1], s));
                    c |= Math.round(v) << s;
                }
                out[y * width + x] = c;
            }
        }
        return out;
    }

    private static int ch(int c, int shift) {
        return (c >> shift) & 0xff;
    }

    private static int luma(int c) {
        return (299 * ch(c, 16) + 587 * ch(c, 8) + 114 * ch(c, 0)) / 1000;
    }

    /** The page divided by the paper colour, blended with the original by the given strength. */
    private int[] normalized(float amount, boolean stretch) {
        int[] out = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            int c = 0xff000000;
            for (int s = 0; s <= 16; s += 8) {
                float v = ch(source[i], s);
                float n = Math.min(255f, v * 255f / Math.max(1, ch(paper[i], s)));
                if (stretch) {
                    n = Math.max(0f, Math.min(255f, (n - 64f) * 255f / 191f));
                }
                c |= Math.round(v + (n - v) * amount) << s;
            }
            out[i] = c;
        }
        return out;
    }

    private Pix toPix(int[] px) {
        return ReadFile.readBitmap(Bitmap.createBitmap(px, width, height, Bitmap.Config.ARGB_8888));
    }

    public Pix background() {
        if (background == null) {
            background = toPix(paper);
        }
        return background;
    }

    public Pix mask() {
        if (mask == null) {
            int[] clean = normalized(1f, false);
            for (int i = 0; i < clean.length; i++) {
                clean[i] = luma(clean[i]) < 128 ? 0xff000000 : 0xffffffff;
            }
            mask = toPix(clean);
        }
        return mask;
    }

    public Pix foreground() {
        if (foreground == null) {
            int[] clean = normalized(1f, false);
            for (int i = 0; i < clean.length; i++) {
                clean[i] = luma(clean[i]) < 128 ? source[i] : 0xffffffff;
            }
            foreground = toPix(clean);
        }
        return foreground;
    }

    /** The cleaned page; the caller recycles it. */
    public Pix corrected() {
        return toPix(normalized(strength, false));
    }

    /** Writes three samples: paper divided out, that with more contrast, and the cleaned page. */
    public boolean createCleanSamples(File uniform, File contrast, File clean) {
        boolean ok = true;
        int[][] samples = {normalized(1f, false), normalized(1f, true), normalized(strength, false)};
        File[] files = {uniform, contrast, clean};
        for (int i = 0; i < 3; i++) {
            Pix p = toPix(samples[i]);
            ok &= WriteFile.writeImpliedFormat(p, files[i], 75, false);
            p.recycle();
        }
        return ok;
    }

    public void recycle() {
        for (Pix p : new Pix[] {background, mask, foreground}) {
            if (p != null) {
                p.recycle();
            }
        }
        background = mask = foreground = null;
    }
}
