/*
 * Static helpers for a mobile imaging pipeline. They turn normalized crop strings into pixel crop
 * sizes and rotate those strings; a crop string is either a rect "x,y,w,h" or a four-corner quad.
 * computeMediaFit reads page-size and physical-size tuning options. It then either centres the
 * crop inside the page itself or hands a target area to computeFit, which builds on computeCropBox
 * and fitToBounds. Other helpers measure sharpness in normalized regions of a Pix and store it as
 * a tuning option, shrink a Pix for the screen, copy or delete files, and fill CropMethodParams
 * from an action string and from MobileImagingParms properties.
 */
package com.dranotia.imaging.mobile.activities;

import android.graphics.Point;
import android.util.Log;
import android.view.Display;

import com.googlecode.leptonica.android.Box;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.Scale;
import com.dranotia.imaging.mrc.Crop;
import com.dranotia.imaging.mrc.CropMethodParams;
import com.dranotia.imaging.mrc.Mrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * The class has no fields. computeFit and computeMediaFit are instance methods because FitResult
 * is an inner, non-static class, so callers need a MIUtilities instance for them; every other
 * helper is static.
 */
public class MIUtilities {


    /**
     * Returns a width and height with aspect ratio ar, built from one edge of dim and then shrunk
     * to fit inside maxSize. For example, ar=2 with dim 400x300 keeps y=300 and gives x=600;
     * maxSize 500x500 then scales both by 500/600, giving 500x250.
     */
    private static NormalizedPoint fitToBounds(float ar, NormalizedPoint maxSize, NormalizedPoint dim) {
        //note: the computation below assumes maxSize is already adjusted for orientation to match the AR of dim
        NormalizedPoint comp = new NormalizedPoint( 0, 0);
        //the following calculation is maybe a little oversimplified (I'm applying trigonometry to a rectangle...)
        //Taking the inner angle of the sectors (marked with *):
        //              landscape exterior
        //              _________________
        //      portrait |* /        \ * | exterior
        //               | /          \  |
        //               |/            \ |
        //               |\            / |
        //               | \ *========* /  |
        //               |_________________| portrait exterior
        //              landscape exterior
        // if the angle interior to both landscape exteriors is equivalent or greater than the angle of both portrait
        // exteriors, fitting to size is done with y==maxDimY, x=ar*maxDimY
        // otherwise, x==maxDimX and y=(maxDimX/ar)
        float dim1 = dim.x * dim.y;
        // dim1 and dim2 are the same product, so for a positive area and positive ar the test
        // reduces to ar > 1. Wide ratios keep dim.y as the height, and ratios of 1 or less keep
        // dim.x as the width.
        float dim2 = dim.x * dim.y;
        if ((dim1 * ar) > (dim2 / ar)) {
            comp.y = dim.y;
            comp.x = comp.y * ar;
        } else {
            comp.x = dim.x;
            comp.y = comp.x / ar;
        }

        // constrain the image to fit on the actual output size
        if (comp.x > maxSize.x) {
            // Each clamp scales the other axis by the same factor, so the ratio survives. The
            // height check runs second, so it sees the width-clamped result.
            comp.y *= maxSize.x / comp.x;
            comp.x = maxSize.x;
        }
        if (comp.y > maxSize.y) {
            comp.x *= maxSize.y / comp.y;
            comp.y = maxSize.y;
        }

        return comp;
    }

    /**
     * rotate the crop region/rect
     */
    public static String rotateRectString(String rectString, int rotationDegrees) {

        // this only has to parse out coordinates for the top left corner and the size of the rect
        if (rectString != null && rectString.length() >= 8 && rotationDegrees >= 90) {
            // The second pair is read as width and height, as computeCropBox also treats it. A
            // string that parses to fewer than two points is returned unchanged, as are rotations
            // below 90 and rotations other than 90, 180 or 270.
            NormalizedPoint[] topLeftAndBottomRightPoints = NormalizedPoint.parseArray(rectString);
            if (topLeftAndBottomRightPoints.length < 2)
                return rectString;
            float tlx = topLeftAndBottomRightPoints[0].x;
            float tly = topLeftAndBottomRightPoints[0].y;
            float brx = topLeftAndBottomRightPoints[1].x;
            float bry = topLeftAndBottomRightPoints[1].y;
            switch (rotationDegrees) {
                case 90:
                    // For 90, with "0.1,0.2,0.3,0.4", x becomes 1-0.1-0.3=0.6, and the output
                    // swaps axes to "0.2,0.6,0.4,0.3".
                    tlx = 1 - tlx - brx;
                    break;
                case 180:
                    //left top to right bottom
                    float oldTly = tly;
                    // For 180, with "0.1,0.2,0.3,0.4", tly becomes 1-0.1-0.3=0.6 and tlx becomes
                    // 1-0.2-0.4=0.4. Width and height are swapped here and then swapped back by
                    // the x/y swap in the output, giving "0.6,0.4,0.3,0.4".
                    tly = 1 - tlx - brx;
                    tlx = 1 - oldTly - bry;
                    float tmp = bry;
                    bry = brx;
                    brx = tmp;
                    break;
                case 270:
                    // For 270, with "0.1,0.2,0.3,0.4", y becomes 1-0.2-0.4=0.4, and the output is
                    // "0.4,0.1,0.4,0.3".
                    tly = 1 - tly - bry;
                    break;

                default:
                    return rectString;
            }
            // x and y are swapped in the output
            rectString = tly + "," + tlx + "," + bry + "," + brx;
        }
        return rectString;
    }


    /**
     * This function computes the size of the image, given a crop method. Invoking this function with -1 for cropWidth
     * and cropHeight results in the mobile imaging parameters that have already been set being used.
     *
     * @return the computed Box with width and height in pixels
     */
    public static Box computeCropBox(MobileImagingParms parms, int cropWidth, int cropHeight) {

        if (-1 == cropWidth) {
            cropWidth = parms.getOrigWidth();
        }
        if (-1 == cropHeight) {
            cropHeight = parms.getOrigHeight();
        }
        // compute the crop quad (will be dependent on crop method)
        Box cropBox;
        NormalizedPoint[] quadPoints = null;
        // PERSPECTIVE uses the stored quad as is. Every other method turns the stored rect into
        // four corners, so a rect string must parse to at least two points. If parsing yields
        // null, the box falls back to the whole image.
        switch (parms.getCropMethod()) {
            case PERSPECTIVE:
                String cropStr = parms.getCropQuad();
                quadPoints = NormalizedPoint.parseArray(cropStr);
                break;
            default:
                cropStr = parms.getCropRect();

                NormalizedPoint[] rectPoints = NormalizedPoint.parseArray(cropStr);
                if (rectPoints != null) {
                    NormalizedPoint p1 = rectPoints[0];
                    NormalizedPoint p2 = rectPoints[1];
                    // Corners are built in the order top-left, bottom-left, bottom-right,
                    // top-right. For example, "0.1,0.2,0.5,0.6" gives (0.1,0.2), (0.1,0.8),
                    // (0.6,0.8), (0.6,0.2).
                    quadPoints = new NormalizedPoint[]{new NormalizedPoint(p1.x, p1.y), new NormalizedPoint(p1.x, p1.y + p2.y), new NormalizedPoint(p1.x + p2.x, p1.y + p2.y), new NormalizedPoint(p1.x + p2.x, p1.y)};
                }
                break;
        }

        //recompute width and height for rotation
        int w = cropWidth;
        int h = cropHeight;
        int r = parms.getPicRotation();
        // A 90 or 270 rotation swaps the pixel dimensions before the quad is mapped, so a
        // 3000x4000 capture is measured as 4000x3000.
        if (90 == r || 270 == r) {
            w = cropHeight;
            h = cropWidth;
        }

        // compute the output size of the crop quad
        if (null != quadPoints) {
            // The corners are passed as quad[0], quad[3], quad[1], quad[2]. The third argument is
            // 0 only when both dimensions are -2, and 1 otherwise.
            cropBox = Crop.getCropOutputSize(w, h, -2 == w && -2 == h ? 0 : 1, quadPoints[0].x, quadPoints[0].y, quadPoints[3].x, quadPoints[3].y, quadPoints[1].x, quadPoints[1].y, quadPoints[2].x, quadPoints[2].y);
        } else {
            cropBox = new Box(0, 0, w, h);
        }
        return cropBox;
    }


    /**
     * Measures sharpness inside the crop rather than at its edges and stores it as a tuning
     * option. Without a crop method or a usable crop string, the centre region (20% inset, 60%
     * square) is used. It returns true only when a non-negative value was stored.
     */
    public static boolean measureCropSharpness(MobileImagingParms intentInfo, String sharpnessTuningOptName, Pix outPix) {
        boolean measuredSharpness = false;

        // find the region that is inside the crop region; measure sharpness of the region INSIDE of the crop region.
        // If there is no crop region, then, just pick the center part of the image
        // We're measuring the sharpness of the foreground, not the edges of the crop/object.
        float l = 0.2f,
                t = 0.2f,
                w = 0.6f,
                h = 0.6f;
        CropMethod cropMethod = intentInfo.getCropMethod();
        if (cropMethod != null) {
            switch (cropMethod) {
                case PERSPECTIVE: {
                    String cornersString = intentInfo.getCropQuad();

                    // The quad corners are read in the order top-left, bottom-left, bottom-right,
                    // top-right, and the largest rectangle inside all four is taken. For example,
                    // corners (0.1,0.1), (0.15,0.9), (0.9,0.85), (0.95,0.05) give l=0.15, t=0.1,
                    // w=0.75, h=0.75.
                    if (cornersString.length() > 0) {
                        NormalizedPoint[] corners = NormalizedPoint.parseArray(cornersString);
                        if (corners.length == 4) {
                            Log.d("MIUtilities", "sharp quad corner string is: " + cornersString);
                            // Left and top are capped at 0.8, and a right or bottom edge that does
                            // not exceed them yields a 0.1 extent, so the region never has zero or
                            // negative size.
                            l = Math.min(0.8f, Math.max(corners[0].x, corners[1].x));
                            t = Math.min(0.8f, Math.max(corners[0].y, corners[3].y));
                            float r = Math.min(corners[2].x, corners[3].x);
                            w = (r > l) ? r - l : 0.1f;
                            float b = Math.min(corners[1].y, corners[2].y);
                            h = (b > t) ? b - t : 0.1f;
                            break;
                        }
                    }
                    break;
                }
                default: {
                    String cropString = intentInfo.getCropRect();
                    if (cropString.length() > 0) {
                        NormalizedPoint[] pts = NormalizedPoint.parseArray(cropString);
                        // Rect strings already hold left, top, width and height, so they are used
                        // directly.
                        if (pts.length == 2) {
                            l = pts[0].x;
                            t = pts[0].y;
                            w = pts[1].x;
                            h = pts[1].y;
                        }
                    }
                    break;
                }
            }
        }
        float sharpness = Mrc.measureSharpness(outPix, true, l, t, w, h);
        Log.d("MIUtilities", "measured sharpness is " + sharpness + " for region@" + l + "," + t + " " + w + "x" + h);
        Log.d("MIUtilities","original pix dims are "+outPix.getWidth()+"x"+outPix.getHeight());
        // A negative result is treated as a failed measurement and nothing is stored.
        if (sharpness >= 0.0 && null != sharpnessTuningOptName && null != intentInfo) {
            intentInfo.setTuningOpt(sharpnessTuningOptName, Float.toString(sharpness));
            measuredSharpness = true;
        }
        return measuredSharpness;
    }

    /**
     * Computes the pixel output size and resolution. A positive areaX and areaY mark a target area
     * whose ratio overrides the crop's own ratio. If neither an area nor any size property is set,
     * the result comes back with applied still false.
     */
    private FitResult computeFit(MobileImagingParms parms, float areaX, float areaY) {
        FitResult sizeInfo = new FitResult();
        sizeInfo.applied = false;

        // Both values at -2 also switch sizing on.
        boolean offImage = -2 == areaY && -2 == areaX;
        boolean fitToSize = areaX > 0 && areaY > 0;

        // note that a very large value of totalPixelOverride is effectively equivalent to not setting it
        int totalPixelOverride = parms.getIntProperty("totalPixelOverride", -1);
        int maxLength = parms.getIntProperty("longEdgePixelMaximum", -1);
        int minLength = parms.getIntProperty("shortEdgePixelMinimum", -1);
        // Any one of these triggers sizing. Property values of -1 (missing) or 0 count as unset.
        if (offImage || fitToSize || totalPixelOverride > 0 || maxLength > 0 || minLength > 0) {
            //adjust for crop region
            sizeInfo.applied = true;

            int origWidth = parms.getOrigWidth();
            int origHeight = parms.getOrigHeight();

            int scaledWidth = parms.getScaledWidth();
            int scaledHeight = parms.getScaledHeight();
            // The crop is sized at both the original and the scaled resolution. The scaled one
            // bounds the target size, and the original one sets the edge lengths.
            Box cropRegion = computeCropBox(parms, origWidth, origHeight);
            Box scaledCropBox = computeCropBox(parms, scaledWidth, scaledHeight);
            if (cropRegion == null) {
                Log.d("fitToSize", "fix your code; crop box is null");
                return null;
            }
            Log.d("fitToSize", "cropOutputSize " + cropRegion.getWidth() + "x" + cropRegion.getHeight() + " / orig " + parms.getOrigWidth() + "x" + parms.getOrigHeight());
            int cW = cropRegion.getWidth();
            int cH = cropRegion.getHeight();
            int sLength = Math.min(cropRegion.getWidth(), cropRegion.getHeight());
            int lLength = Math.max(cropRegion.getWidth(), cropRegion.getHeight());

            // The ratio is width over height. For example, a 3000x4000 crop gives 0.75.
            float newAR = fitToSize ? areaX / areaY : (float) cW / (float) cH;
            //stash the target size
            NormalizedPoint scaled = fitToBounds(newAR, new NormalizedPoint(scaledWidth, scaledHeight), new NormalizedPoint(scaledCropBox.getWidth(), scaledCropBox.getHeight()));
            sizeInfo.targetHeight = scaled.y;
            sizeInfo.targetWidth = scaled.x;


            Log.d("fitToSize", "ar=" + newAR + " cb=" + cropRegion.getWidth() + "x" + cropRegion.getHeight() + " se=" + sLength + " le=" + lLength);

            // adjust lengths
            if (maxLength > 0 && lLength > maxLength) {
                int le = maxLength;
                int se;
                if (1f > newAR)
                    se = Math.round(le * newAR);
                else
                    se = Math.round(le / newAR);
                sLength = se;
                lLength = le;
                Log.d("fitToSize", "longEdge clip to " + le + "x" + se);
            } else if (fitToSize) {
                // constrain the dimensions to the provided size
                NormalizedPoint newDim = fitToBounds(newAR, new NormalizedPoint(origWidth, origHeight), new NormalizedPoint(cropRegion.getWidth(), cropRegion.getHeight()));
                //find out if shortEdge is x or y
                sLength = Math.round(Math.min(newDim.x, newDim.y));
                lLength = Math.round(Math.max(newDim.x, newDim.y));

            }

            // The pixel cap derives height as round(sqrt(total/ratio)) and width as that times the
            // ratio. For example, 1000000 at ratio 1.5 gives 816 and round(816*1.5)=1224, which is
            // 998784 pixels.
            if (totalPixelOverride > 0 && sLength * lLength > totalPixelOverride) {
                double pixAR = totalPixelOverride / newAR;
                double y2 = Math.round(Math.sqrt(pixAR));
                int szX = (int) y2;
                int szY = Math.round(szX * newAR);
                sLength = Math.min(szX, szY);
                lLength = Math.max(szX, szY);
            }

            Log.d("fitToSize", "ll=" + lLength + " sl=" + sLength);
            // A ratio above 1 makes the width the long edge. A ratio of exactly 1 takes the else
            // branch, where both edges are equal anyway.
            if (newAR > 1f) {
                sizeInfo.outputWidth = lLength;
                sizeInfo.outputHeight = sLength;
            } else {
                sizeInfo.outputWidth = sLength;
                sizeInfo.outputHeight = lLength;
            }

            // With a target area, resolution is output pixels per unit of area width. Otherwise
            // photos use the larger of short/8 and long/10 (1600x2000 gives 200), and other types
            // use a fixed 200.
            if (fitToSize) {
                sizeInfo.resolution = sizeInfo.outputWidth / areaX;
            } else {
                // photos use 8 x 10 as media size.
                if (parms.getType().equals("photo")) {
                    sizeInfo.resolution = Math.max(sLength / (float) 8, lLength / (float) 10);
                } else {
                    sizeInfo.resolution = (float) 200;
                }
            }


            Log.d("fitToSize", sizeInfo.toString());
        }
        return sizeInfo;
    }

    /**
     * Reads the "imagePhysicalSize", "pdfMediaSize" and "pdfMediaOrientation" tuning options. From
     * them it either places the crop on the page directly or delegates to computeFit with a target
     * area: the page, a named physical size, or none (-1).
     */
    public FitResult computeMediaFit(MobileImagingParms parms) {
        float fitMediaWidth = -1;
        float fitMediaHeight = -1;

        String physicalSize = parms.getTuningOpt("imagePhysicalSize");
        Box cropRegion = computeCropBox(parms, parms.getOrigWidth(), parms.getOrigHeight());

        boolean contentIsPortrait = cropRegion.getWidth() < cropRegion.getHeight();

        PageDimensions pdfSize = StandardPageSize.fromName(parms.getTuningOpt("pdfMediaSize"));
        PageDimensions physicalTarget = StandardPageSize.fromName(physicalSize);

        // Only these two physicalSize values, compared case-insensitively, select fitting to the
        // page.
        boolean fitInsideMedia = physicalSize != null && (physicalSize.equalsIgnoreCase("fitinsidemedia") || physicalSize.equalsIgnoreCase("stretchtomedia"));

        // A page size with no usable physical size falls back to fitting inside the page with a
        // border.
        if (!pdfSize.isDefault() && physicalTarget.isDefault() && !fitInsideMedia) {
            fitInsideMedia = true;
            physicalSize = "fitinsidemedia";
        }

        if (!pdfSize.isDefault()) {
            MediaOrientation orientation = MediaOrientation.fromValue(parms.getTuningOpt("pdfMediaOrientation"));
            float pdfWidth = pdfSize.getWidth();
            float pdfHeight = pdfSize.getHeight();
            // Landscape puts the longer page side across and portrait (the default case) the
            // shorter one. AUTO_ROTATE keeps the page as given for portrait content and swaps it
            // for landscape content.
            switch (orientation) {
                case LANDSCAPE:
                    fitMediaWidth = Math.max(pdfSize.getWidth(), pdfSize.getHeight());
                    fitMediaHeight = Math.min(pdfSize.getHeight(), pdfSize.getWidth());
                    break;
                case AUTO_ROTATE:
                    fitMediaWidth = contentIsPortrait ? pdfSize.getWidth() : pdfSize.getHeight();
                    fitMediaHeight = contentIsPortrait ? pdfSize.getHeight() : pdfSize.getWidth();
                    break;
                default:
                    fitMediaWidth = Math.min(pdfSize.getWidth(), pdfSize.getHeight());
                    fitMediaHeight = Math.max(pdfSize.getHeight(), pdfSize.getWidth());
                    break;
            }
        }

        // the area the output has to fit in
        float areaWidth;
        float areaHeight;
        if (fitInsideMedia) {
            FitResult mediaFit = new FitResult();
            // Fitting to a page needs a page size; without one, an unapplied FitResult is
            // returned.
            if (pdfSize.isDefault()) {
                return mediaFit;
            }
            if (!physicalSize.equalsIgnoreCase("stretchtomedia")) {
                float innerWidth = fitMediaWidth;
                float innerHeight = fitMediaHeight;
                if (physicalSize.equalsIgnoreCase("fitinsidemedia")) {
                    // The border option (default 12, negatives clamped to 0) is divided by 72 and
                    // doubled, then capped at half the shorter page side. The default gives 0.333,
                    // so an 8.5x11 page leaves 8.167x10.667.
                    float margin = Math.min(Math.max(parms.getFloatProperty("pdfMediaBorder", 12f), 0f) / 72f * 2f, Math.min(fitMediaHeight, fitMediaWidth) / 2f);
                    innerHeight -= margin;
                    innerWidth -= margin;
                }
                // The limiting pixels-per-unit ratio makes the crop fit both inner sides. A
                // 2400x3000 crop on 8.167x10.667 gives max(293.9, 281.25)=293.9, placed as
                // 8.167x10.21.
                float pdfAR = Math.max(cropRegion.getWidth() / innerWidth, cropRegion.getHeight() / innerHeight);
                float scaledHeight = (float) cropRegion.getHeight() / pdfAR;
                float scaledWidth = (float) cropRegion.getWidth() / pdfAR;
                mediaFit.offsetX = (fitMediaWidth - scaledWidth) / 2f;
                // The crop is centred on the full page. The Y offset is stored negated, for
                // example -(11-10.21)/2=-0.396, while X is (8.5-8.167)/2=0.167.
                mediaFit.offsetY = -(fitMediaHeight - scaledHeight) / 2f;
                mediaFit.resolution = pdfAR;
                // Multiplying back by the ratio returns the crop's own pixel size, so this path
                // never resamples.
                mediaFit.outputHeight = scaledHeight * pdfAR;
                mediaFit.outputWidth = scaledWidth * pdfAR;
                mediaFit.applied = true;
                return mediaFit;
            }
            areaWidth = fitMediaWidth;
            areaHeight = fitMediaHeight;
        } else if (!physicalTarget.isDefault()) {
            // The named physical size is oriented to match the crop, portrait when crop height
            // exceeds crop width.
            float[] outputSize = StandardPageSize.parseSize(physicalSize, parms.getCropHeight() > parms.getCropWidth(), MediaOrientation.AUTO_ROTATE);
            areaWidth = outputSize[0];
            areaHeight = outputSize[1];
        } else {
            areaWidth = -1;
            areaHeight = -1;
        }

        FitResult mediaFit = computeFit(parms, areaWidth, areaHeight);
        // When both a page size and a physical size are set, the computeFit output is centred on
        // the page. Its page-unit size is pixels divided by resolution.
        if (physicalSize != null && !physicalTarget.isDefault() && !fitInsideMedia && !pdfSize.isDefault()) {
            mediaFit.offsetX = (fitMediaWidth - mediaFit.outputWidth / mediaFit.resolution) / 2;
            mediaFit.offsetY = -(fitMediaHeight - mediaFit.outputHeight / mediaFit.resolution) / 2;
        }

        return mediaFit;
    }

    /**
     * Carries the result of computeFit or computeMediaFit. The fields keep their defaults unless a
     * branch sets them.
     */
    public class FitResult {
        /**
         * False means no sizing was computed and the other fields can be ignored.
         */
        public boolean applied = false;
        public float outputWidth = 0;
        public float outputHeight = 0;
        public float targetWidth = 0;
        public float targetHeight = 0;
        public float scaleX = 1;
        public float scaleY = 1;
        /**
         * Either output pixels per area unit (computeFit) or crop pixels per page unit (page
         * fitting).
         */
        public float resolution = 0;
        /**
         * Offsets are in page units and are set only when the output is placed on a page.
         */
        public float offsetX = 0;
        public float offsetY = 0;

        @Override
        public String toString() {
            return "fs=" + outputWidth + "x" + outputHeight + " ts=" + targetWidth + "x" + targetHeight + " scale=" + scaleX + "," + scaleY + " res=" + resolution + " trans=" + offsetX + "," + offsetY;
        }
    }

    //this function assumes that the quad points going into this function are in x1,y1,x2,y2,x3,y3,x4,y4
    //where (x1,y1) is the top left corner
    public static String rotateQuadString(String quad, int rotationDegrees) {

        // Input corners are read as top-left, top-right, bottom-left, bottom-right. Strings under
        // 16 characters and rotations below 90 are returned unchanged.
        if (quad != null && quad.length() >= 16 && rotationDegrees >= 90) {
            NormalizedPoint[] corners = NormalizedPoint.parseArray(quad);
            if (corners.length < 2)
                return quad;
            NormalizedPoint topLeft, topRight, bottomLeft, bottomRight;
            topLeft = corners[0];
            topRight = corners[1];
            bottomLeft = corners[2];
            bottomRight = corners[3];
            NormalizedPoint newTopLeft, newTopRight, newBottomLeft, newBottomRight;
            // For 90, 180 and 270, each new corner is taken from the old corner that lands in that
            // position, so the labels stay correct after the rotation. Other angles rotate every
            // corner but keep its label.
            switch (rotationDegrees) {
                case 90:
                    newTopLeft = NormalizedPoint.rotate(bottomRight, rotationDegrees);
                    newBottomRight = NormalizedPoint.rotate(bottomLeft, rotationDegrees);
                    newTopRight = NormalizedPoint.rotate(topLeft, rotationDegrees);
                    newBottomLeft = NormalizedPoint.rotate(topRight, rotationDegrees);
                    break;
                case 180:
                    newTopLeft = NormalizedPoint.rotate(bottomLeft, rotationDegrees);
                    newBottomRight = NormalizedPoint.rotate(topRight, rotationDegrees);
                    newTopRight = NormalizedPoint.rotate(bottomRight, rotationDegrees);
                    newBottomLeft = NormalizedPoint.rotate(topLeft, rotationDegrees);
                    break;
                case 270:
                    newTopLeft = NormalizedPoint.rotate(topRight, rotationDegrees);
                    newBottomRight = NormalizedPoint.rotate(topLeft, rotationDegrees);
                    newTopRight = NormalizedPoint.rotate(bottomLeft, rotationDegrees);
                    newBottomLeft = NormalizedPoint.rotate(bottomRight, rotationDegrees);
                    break;
                default:
                    newTopLeft = NormalizedPoint.rotate(topLeft, rotationDegrees);
                    newBottomRight = NormalizedPoint.rotate(bottomRight, rotationDegrees);
                    newTopRight = NormalizedPoint.rotate(topRight, rotationDegrees);
                    newBottomLeft = NormalizedPoint.rotate(bottomLeft, rotationDegrees);
                    break;
            }
            // The output order is top-left, top-right, bottom-left, bottom-right, which differs
            // from the order rectToQuadString writes.
            quad = newTopLeft.x + "," + newTopLeft.y + "," + newTopRight.x + "," + newTopRight.y + "," + newBottomLeft.x +
                    "," + newBottomLeft.y + "," + newBottomRight.x + "," + newBottomRight.y;
        }
        return quad;
    }


    /**
     * Turns a rect "x,y,w,h" into corners written as top-left, bottom-left, bottom-right,
     * top-right, matching the corner order computeCropBox builds. For example, "0.1,0.2,0.3,0.4"
     * gives 0.1,0.2,0.1,0.6,0.4,0.6,0.4,0.2. A string that parses to fewer than two points is
     * returned unchanged.
     */
    public static String rectToQuadString(String viewRect) {
        NormalizedPoint[] points = NormalizedPoint.parseArray(viewRect);
        if (points.length < 2)
            return viewRect;
        float tlx = points[0].x;
        float tly = points[0].y;
        float brx = points[1].x;
        float bry = points[1].y;

        NormalizedPoint topLeft, topRight, bottomLeft, bottomRight;
        topLeft = new NormalizedPoint(tlx, tly);
        bottomLeft = new NormalizedPoint( tlx , tly + bry);
        bottomRight = new NormalizedPoint(tlx + brx, tly + bry);
        topRight = new NormalizedPoint(tlx + brx, tly);
        return topLeft.x + "," + topLeft.y + "," + bottomLeft.x + "," + bottomLeft.y + "," + bottomRight.x +
                "," + bottomRight.y + "," + topRight.x + "," + topRight.y;
    }


    /**
     * scale the photo to display. The photo is only scaled down when it would have to be scaled below 80% to fit.
     */
    public static Pix scaleToDisplay(Display display, Pix photo) {


        // The real size includes the system bars, so the whole panel is used.
        Point realSize = new Point();
        display.getRealSize(realSize);


        int displayShortEdge = Math.min(realSize.x, realSize.y);
        int displayLongEdge = Math.max(realSize.x, realSize.y);
        int photoWidth = photo.getWidth();
        int photoHeight = photo.getHeight();

        //fixup for small displays
        final int desiredShortDisplayEdge = 720;
        // Displays narrower than 720 are treated as 720 on the short edge, with the long edge
        // scaled in proportion. For example, 480x800 becomes 720x1200.
        if (desiredShortDisplayEdge > displayShortEdge) {
            Log.d("MIUtilities", "small display: upsizing from " + displayLongEdge + "x" + displayShortEdge + " to " + Math.round((displayLongEdge * desiredShortDisplayEdge) / (float) displayShortEdge) + "x" + desiredShortDisplayEdge);
            displayLongEdge = Math.round((displayLongEdge * desiredShortDisplayEdge) / (float) displayShortEdge);
            displayShortEdge = desiredShortDisplayEdge;
        }

        // longAxis is paired with the photo width and shortAxis with its height. For a portrait
        // photo they take the short and long display edges respectively, so the target matches the
        // photo's orientation.
        int shortAxis, longAxis;
        //correlate portrait/landscape
        if (photoWidth > photoHeight) {
            shortAxis = displayShortEdge;
            longAxis = displayLongEdge;
        } else {
            shortAxis = displayLongEdge;
            longAxis = displayShortEdge;
        }

        // For example, a 3000x4000 photo on a 1080x1920 display gives min(1080/3000,
        // 1920/4000)=0.36.
        float scale = Math.min(((float) longAxis / photoWidth), ((float) shortAxis / photoHeight));

        Pix scaledPhoto;
        // Only a reduction below 80% is applied. A scale of 0.36 shrinks the photo to fit
        // 1080x1920, while 0.85 keeps full size.
        if (scale < .8f) {
            Log.d("MIUtilities", "scale down from " + photo.getWidth() + "x" + photo.getHeight() + " for display " + displayLongEdge + "x" + displayShortEdge + " scale=" + scale);
            scaledPhoto = Scale.scaleToSize(photo, longAxis, shortAxis, Scale.ScaleType.FIT_SHRINK, Scale.a_2.PixScaleSmooth);
            Log.d("MIUtilities", "scaled down to " + scaledPhoto.getWidth() + "x" + scaledPhoto.getHeight());
        } else {
            // Without shrinking, the result of photo.clone() is returned rather than photo itself.
            scaledPhoto = photo.clone();
        }
        return scaledPhoto;

    }

    /**
     * Like measureCropSharpness, but it ignores the crop. The stored value is the best of three
     * 10% patches down the vertical centre line, at top offsets 0.2, 0.45 and 0.7.
     */
    public static boolean measureSharpnessRegions(MobileImagingParms intentInfo, String sharpnessTuningOptName, Pix outPix) {
        //measure the whole image first, as well as surrounding regions.
        Log.d("MIUtilities", "measured sharpness is " + Mrc.measureSharpness(outPix, true, .2f, .2f, .6f, .6f));

        float sharpnessTop = Mrc.measureSharpness(outPix, true, .45f, .2f, .1f, .1f);
        Log.d("MIUtilities", "top measured sharpness is " + sharpnessTop);
        float sharpnessMiddle = Mrc.measureSharpness(outPix, true, .45f, .45f, .1f, .1f);
        Log.d("MIUtilities", "middle measured sharpness is " + sharpnessMiddle);
        float sharpnessBottom = Mrc.measureSharpness(outPix, true, .45f, .7f, .1f, .1f);
        Log.d("MIUtilities", "bottom measured sharpness is " + sharpnessBottom);
        // The maximum is used so that one sharp band suffices. The centre and corner measurements
        // are only logged.
        float sharpness = Math.max(sharpnessBottom, Math.max(sharpnessMiddle, sharpnessTop));
        Log.d("MIUtilities", "top left measured sharpness is " + Mrc.measureSharpness(outPix, true, .1f, .1f, .1f, .1f));
        Log.d("MIUtilities", "bottom left measured sharpness is " + Mrc.measureSharpness(outPix, true, .1f, .8f, .1f, .1f));
        Log.d("MIUtilities", "bottom right measured sharpness is " + Mrc.measureSharpness(outPix, true, .8f, .8f, .1f, .1f));
        Log.d("MIUtilities", "top right measured sharpness is " + Mrc.measureSharpness(outPix, true, .8f, .1f, .1f, .1f));


        boolean measuredSharpness = false;
        // A negative value means no usable measurement, so nothing is stored and false is
        // returned.
        if (sharpness >= 0.0 && null != sharpnessTuningOptName && null != intentInfo) {
            intentInfo.setTuningOpt(sharpnessTuningOptName, Float.toString(sharpness));
            measuredSharpness = true;
        }
        return measuredSharpness;
    }


    /**
     * Copy the file at src to dest.
     *
     * @return null on success, otherwise a description of the error
     */
    public static String copyFile(String src, String dest) {
        String errorString = null;
        // Identical paths return success at once; otherwise opening dest for output would truncate
        // the source before reading it.
        if (src.equals(dest)) {
            return null;
        }
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dest);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();

            if (null != inChannel && null != outChannel) {
                // The whole source, by its current size, is written starting at offset 0 of dest.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } else {
                errorString = "Image copy error: null src or dest";
            }

            if (inChannel != null) {
                inChannel.close();
                inStream.close();
            }
            if (outChannel != null) {
                outChannel.close();
                outStream.close();
            }
        } catch (IOException e) {
            errorString = e.toString();
        } catch (NullPointerException e) {
            errorString = e.toString();
        } finally {
            // The streams are closed again here to cover the exception paths; closing an already
            // closed stream has no effect.
            try {
                if (inStream != null) inStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (outStream != null) outStream.close();
            } catch (IOException ignored) {
            }
        }
        return errorString;

    }

    /**
     * Removes a directory and everything under it, depth first. A path that is not a directory,
     * including a plain file, is left alone.
     */
    public static void deleteRecursively(String folder) {
        File d = new File(folder);
        if(d.isDirectory()) {
            File[] files = d.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteRecursively(file.getPath());
                }
                // A subdirectory is emptied by the recursive call before its own delete, because
                // File.delete fails on a non-empty directory.
                file.delete(); // delete child file and subdirectorie
            }
            d.delete(); // delete parent directory
        }
    }


    /**
     * Chooses the crop algorithm from the action string, compared case-insensitively. The
     * measureSharpness flag only ever sets analysis flags to true here and never clears them.
     */
    public static void setCropMethod(CropMethodParams cropMethodParams, String pdwmAction, boolean measureSharpness){
        // A null action leaves cropMethodParams unchanged.
        if (pdwmAction != null) {
            if (pdwmAction.equalsIgnoreCase("cropFromCorners")) {
                cropMethodParams.setToCropUsingCorners();
                if (measureSharpness) {
                    cropMethodParams.computeSharpness = true;
                }
            } else if (pdwmAction.equalsIgnoreCase("cropCheckMode")) {
                cropMethodParams.setToCropUsingCheckmode();
                if (measureSharpness) { //check sharpness flag is turned on
                    // Check mode with sharpness also switches on routing and MICR analysis.
                    cropMethodParams.checkAnalyzeRouting = true; //set routing analysis true
                    cropMethodParams.checkComputeMicr = true; //set MICR analysis true
                    cropMethodParams.computeSharpness = true;
                }
            }
            else if (pdwmAction.equalsIgnoreCase("cropCreditcardMode")) {
                cropMethodParams.setToCropUsingCreditcardmode();
                if (measureSharpness) {
                    cropMethodParams.computeSharpness = true;
                }
            }
            else if ( pdwmAction.equalsIgnoreCase("cropPassportMode")) {
                cropMethodParams.setToCropUsingPassportmode();
                if (measureSharpness) { //check sharpness flag is turned on
                    cropMethodParams.computeSharpness      = true; //turn on sharpness
                    cropMethodParams.passportComputeQuality = true; //turn on quality computation
                    cropMethodParams.passportExtractPrimaryData = true; //only extract primary data
                }
            }
            else if ( pdwmAction.equalsIgnoreCase("cropDocumentMode") ) {
                cropMethodParams.setToCropUsingDocumentmode();
                if (measureSharpness) {
                    cropMethodParams.computeSharpness = true;
                }
            }
            else {
                // Any unrecognised action falls back to line-based cropping.
                cropMethodParams.setToCropUsingLines();
                if (measureSharpness) {
                    cropMethodParams.computeSharpness = true;
                }
            }
        }
    }

    /**
     * Fills algorithm-specific options from intentParms, with all boolean defaults true and
     * aspect-ratio defaults 0. It then replaces computeSharpness unconditionally, so any value set
     * earlier, for example by setCropMethod, is overwritten.
     */
    public static void applyCropParams(CropMethodParams cropMethodParams, MobileImagingParms intentParms){
        if(cropMethodParams.cropAlgorithm == CropMethodParams.CropAlgorithm.CROP_USING_PASSPORTMODE){
            cropMethodParams.passportComputeQuality = intentParms.getBooleanProperty("enablePassportQuality", true);
            cropMethodParams.passportExtractPrimaryData = intentParms.getBooleanProperty("enablePassportPrimaryDataExtraction", true);
            cropMethodParams.passportExtractAllData = intentParms.getBooleanProperty("enablePassportAllDataExtraction", true);
        }
        else if(CropMethodParams.CropAlgorithm.CROP_USING_CHECKMODE == cropMethodParams.cropAlgorithm){
            cropMethodParams.checkComputeMicr = intentParms.getBooleanProperty("enableCheckMicr", true);
            cropMethodParams.checkAnalyzeRouting = intentParms.getBooleanProperty("enableCheckRouting", true);
            cropMethodParams.desiredAspectRatio = intentParms.getFloatProperty("desiredAspectRatio", 0.0f);
        }
        else if(CropMethodParams.CropAlgorithm.CROP_USING_DOCUMENTMODE == cropMethodParams.cropAlgorithm){
            //the default aspect ratio for documentMode is 0.0f.
            cropMethodParams.desiredAspectRatio = intentParms.getFloatProperty("desiredAspectRatio", 0.0f);
        }

        //check sharpness may have been turned off.
        cropMethodParams.computeSharpness = intentParms.getMeasuresharpEnabled();
        // Only these two mode strings change sharpnessMode; any other value leaves it as it was.
        String stringSharpenessValue = intentParms.getSharpnessMode();
        if(stringSharpenessValue.equalsIgnoreCase("sharpnessModeGeneral")){
            cropMethodParams.sharpnessMode = CropMethodParams.SharpnessMode.GENERAL;
        }
        else if(stringSharpenessValue.equalsIgnoreCase("sharpnessModeROI")){
            cropMethodParams.sharpnessMode = CropMethodParams.SharpnessMode.REGION_OF_INTEREST;
        }

        //check whether glare measurement is enabled
        cropMethodParams.computeGlare = intentParms.getMeasureglareEnabled();

        // if analysis only mode then setPredifined crop quad in cropMethodParams
        if(intentParms.getAnalysisOnlyEnabled()){
            // In analysis-only mode, the stored crop quad is handed over as a fixed quad.
            cropMethodParams.setPredefinedQuad(intentParms.getCropQuad()) ;
        }
    }

}
