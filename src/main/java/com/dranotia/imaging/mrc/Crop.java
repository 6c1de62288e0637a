package com.dranotia.imaging.mrc;

import com.googlecode.leptonica.android.Box;
import com.googlecode.leptonica.android.Pix;

/**
 * Crop functions of the MRC library: corner detection on preview frames, the perspective crop of
 * a quad, the output size of a quad crop and the convexity test of a quad.
 */
public class Crop {

    /**
     * Cuts the quad given by its corners (pixels) out of pix and straightens it.
     *
     * @return the cropped image, or null when the native crop failed
     */
    public static Pix cropCorners(Pix pix, float xTL, float yTL, float xTR, float yTR,
            float xBL, float yBL, float xBR, float yBR) {
        if (pix == null || pix.getNativePix() == 0) {
            return null;
        }
        int[] corners = {Math.round(xTL), Math.round(yTL), Math.round(xTR), Math.round(yTR),
                Math.round(xBL), Math.round(yBL), Math.round(xBR), Math.round(yBR)};
        long out = JniFuncs.bc(pix.getNativePix(), corners);
        return out == 0 ? null : new Pix(out);
    }

    /**
     * Finds the document corners in an NV21 preview frame and fills cropInfo.
     *
     * @return true when a quad was found
     */
    public static boolean getCorners(byte[] nv21, int width, int height, CropInfo cropInfo,
            CropMethodParams params) {
        return JniFuncs.bg(nv21, width, height, params.getParmArray(), cropInfo);
    }

    /**
     * Finds the document corners in an image and fills cropInfo.
     *
     * @return true when a quad was found
     */
    public static boolean getCorners(Pix pix, CropInfo cropInfo, CropMethodParams params) {
        return pix.getNativePix() != 0 && JniFuncs.bi(pix.getNativePix(), params.getParmArray(), cropInfo);
    }

    /**
     * Output size of a quad crop. With mode 1 the corners are normalised and width and height are
     * the image size in pixels; with mode 0 the corners are already in pixels. The size is the
     * mean length of the opposite sides.
     */
    public static Box getCropOutputSize(int width, int height, int mode, float xTL, float yTL,
            float xTR, float yTR, float xBL, float yBL, float xBR, float yBR) {
        float sx = mode == 1 ? width : 1f;
        float sy = mode == 1 ? height : 1f;
        double top = Math.hypot((xTR - xTL) * sx, (yTR - yTL) * sy);
        double bottom = Math.hypot((xBR - xBL) * sx, (yBR - yBL) * sy);
        double left = Math.hypot((xBL - xTL) * sx, (yBL - yTL) * sy);
        double right = Math.hypot((xBR - xTR) * sx, (yBR - yTR) * sy);
        return new Box(0, 0, (int) Math.round((top + bottom) / 2), (int) Math.round((left + right) / 2));
    }

    /** True when the quad (x,y pairs of four corners in drawing order) is convex. */
    public boolean isQuadConvex(float[] points) {
        return JniFuncs.bb(points);
    }
}
