package com.dranotia.imaging.mrc;

import android.graphics.Bitmap;

/**
 * White balance: the colour chosen on the Lab wheel (a, b at full lightness) is taken as the
 * colour of white in the image, and a diagonal RGB gain maps it back to white.
 */
public class WhiteBalance {

    /**
     * Fills out (3x3, row major) with the gain matrix that turns the colour Lab(100, a, b) into
     * white.
     */
    public static void calculateWhiteMatrix(double a, double b, float[] out) {
        double[] rgb = labToRgb(100, a, b);
        java.util.Arrays.fill(out, 0f);
        double top = 0;
        for (int i = 0; i < 3; i++) {
            top = Math.max(top, 1.0 / Math.max(rgb[i], 1e-3));
        }
        // gains 1/c per channel, scaled so that the largest is 1 and no channel clips
        for (int i = 0; i < 3; i++) {
            out[i * 4] = (float) (1.0 / Math.max(rgb[i], 1e-3) / top);
        }
    }

    /** Writes src, white balanced for the chosen colour, into dst (same size). */
    public static boolean adaptWhite(Bitmap src, Bitmap dst, double a, double b) {
        if (src == null || dst == null) {
            return false;
        }
        float[] m = new float[9];
        calculateWhiteMatrix(a, b, m);
        int w = Math.min(src.getWidth(), dst.getWidth());
        int h = Math.min(src.getHeight(), dst.getHeight());
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            src.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int r = Math.min(255, Math.round(((c >> 16) & 0xff) * m[0]));
                int g = Math.min(255, Math.round(((c >> 8) & 0xff) * m[4]));
                int bl = Math.min(255, Math.round((c & 0xff) * m[8]));
                row[x] = (c & 0xff000000) | (r << 16) | (g << 8) | bl;
            }
            dst.setPixels(row, 0, w, 0, y, w, 1);
        }
        return true;
    }

    /** CIE Lab (D65) to linear RGB. */
    private static double[] labToRgb(double l, double a, double b) {
        double fy = (l + 16) / 116.0;
        double fx = fy + a / 500.0;
        double fz = fy - b / 200.0;
        double x = 0.95047 * finv(fx);
        double y = finv(fy);
        double z = 1.08883 * finv(fz);
        return new double[] {
            3.2406 * x - 1.5372 * y - 0.4986 * z,
            -0.9689 * x + 1.8758 * y + 0.0415 * z,
            0.0557 * x - 0.2040 * y + 1.0570 * z};
    }

    private static double finv(double t) {
        return t > 6.0 / 29 ? t * t * t : 3 * (6.0 / 29) * (6.0 / 29) * (t - 4.0 / 29);
    }
}
