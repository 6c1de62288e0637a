/*
 * Declares static native entry points whose bodies live in native code; each Java method here is
 * only a signature. The class and its members are package-private, and Mrc reaches several of them
 * through thin wrappers. Where Mrc passes a native image, it supplies a long obtained from
 * Pix.getNativePix(). Arrays are passed by reference, so native code can write into float[], int[]
 * or String[] arguments that the caller allocates.
 */
package com.dranotia.imaging.mrc;

import android.graphics.Bitmap;

/**
 * Calling any static method here first initializes this class, which in turn initializes
 * LibMrcLoader, so that superclass's static setup runs before the first native call.
 */
class JniFuncs extends LibMrcLoader {
    static native boolean aa(long operationPixIn, long expectedTextPixIn, long ocrRequestPixOut, int ocrWidthLimit);

    static native boolean ab(long sourcePix, long operationPix, long expectedTextPix, int offsetX, int offsetY,
            int dilateNum);

    static native boolean ac(long nativePix, String textStr, String filepathStr, String fontFamilyStr);

    static native long ad(long nativePix, long nativePixmask, float factor, boolean leptOut);

    static native long ba(int xResolution, int yResolution, float rotation, float[] cropCorners,
            float[] dimToResForCropOut, float[] resToFullForCropOut, float[] fullToResForCropOut);

    static native boolean bb(float[] cropCorners);

    static native long bc(long nativePix, int[] argsInt);

    static native boolean bd(long hpixib, int iq, int[] argsInt, float[] qxe, float[] qye);

    static native long be(long bitarray, float[] qxOut, float[] qyOut, float[] qwOut, float[] qhOut);

    static native boolean bf(byte[] data, float[] points, float[] angles, int num, int size, int minLen,
            int[] clusters);

    static native boolean bg(byte[] jpegFileBytes, int fileSize, int myJpegPngQuality, String[] modeArray,
            CropInfo cropInfoOut);

    static native boolean bh(String filename, String[] modeArray, CropInfo cropInfoOut);

    static native boolean bi(long nativePix, String[] modeArray, CropInfo cropInfoOut);

    /**
     * Mrc.mrcpdf forwards its argument array here unchanged.
     */
    static native boolean ca(String[] args);

    /**
     * Mrc.mrcToPdf calls this only after checking that all three Pix objects are non-null and
     * their handles are nonzero.
     */
    static native boolean cb(String path, long nativeBackground, long nativeMask, long nativeForeground,
            String metaData);

    /**
     * Mrc.imageToPdf calls this only after checking that the handle is nonzero.
     */
    static native boolean cc(String path, long nativePix, String metaData);

    /**
     * Mrc.jpegToJpeg returns this result to its caller unchanged.
     */
    static native byte[] cd(byte[] jpegBytes, int offset, int length, String[] args);

    static native float ce(long nativePix, boolean sharpAtCenter, float x, float y, float w, float h);

    /**
     * Mrc.bytesToPix treats a zero return as failure and wraps any other value in a new Pix.
     */
    static native long cf(byte[] bytes, int offset, int length);

    /**
     * Mrc.mrcVersion returns this string unchanged.
     */
    static native String cg();

    static native int da(String jpegImgFilenameStr, String[] argsArray);

    static native boolean ea(Bitmap sourceBitmap, Bitmap destBitmap, double destImgWeightAlpha,
            double sourceImgWeightAlpha, double blendMultiplierGamma);

    static native boolean eb(double angleAri, double omAri, double kappa, float[] dimToRes);

    static native int fa(String imagePathStr, String[] modeArray, int[] paramOnImage, String outPdfFilenameStr,
            String passwordStr, int compression);

    static native int fb(String inputFilePathStr, String modeArg, int[] matchSizeArray, String outputFilePathStr,
            String tempPathStr, String extraArgs, int orientAngle, double xDpiMan, double yDpiMan,
            boolean determineThreshold, int thresholdFixed, int thresholdDecimation);

    static native int fc(String inputFilePathStr, String outputFilePathStr);

    static native int fd(String imagePathStr, String modeArg, int[] matchSizeArray, String outPdfFilenameStr,
            String passwordStr, int compression);

    static native int fe(String imagePath, String modeArg, int[] paramsOfImage, String outPdfName, String password);

    static native int ff(String inputFilePathStr, String modeArg, String[] matchSizeArray, String outputFilePathStr,
            String tempPathStr, int orientAngle, int thresholdFixed, String extraArgs, String gammaString,
            boolean determineThreshold, double xDpiMan, double yDpiMan, String infoTitle, String infoAuthor,
            String infoSubject, String infoKeywords, boolean useHwRoller, boolean weakSharpen,
            boolean strongSharpen, int saturationBump, double topMargin, double leftMargin, double xDpiForce,
            double yDpiForce, int smartColor, String scannerProfile, String masterImagePath);
}
