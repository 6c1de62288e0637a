/*
 * Turns the tuning options in MobileImagingParms into an argument list for Mrc.mrcpdf.
 * addCleanAndCropArgs appends the clean, whitepoint, crop and offset arguments, and addFormatArgs
 * appends the depth, quantize, quality and PostScript compression arguments, both into one shared
 * Vector. convertThumbnail shows the order: clean/crop first, then format, then the input and
 * output paths, then the library call. addCleanAndCropArgs also writes estimated output size and
 * resolution back into the parms, and matchPdfVersion returns a version string in its listed
 * spelling.
 */
package com.dranotia.imaging.mobile.activities;

import android.util.Log;

import com.dranotia.imaging.mrc.Mrc;

import java.util.Vector;

public class MrcArgBuilder
{
    /**
     * Appends format arguments for aFormat to aArgs in a fixed order: first exactly one depth flag
     * (except previews at default depth), then quantize for TIFF/PNG, quality for JPEG/PDF, and
     * binary output plus compression for PostScript. The "forceColorDepth" tuning option picks the
     * depth, and the job type from aParms refines the DEPTH_DEFAULT case.
     */
    public static void addFormatArgs(MobileImagingParms aParms, Vector<String> aArgs, OutputFormat aFormat)
    {
        ImageDepth imageDepth = ImageDepth.fromString(aParms.getTuningOpt("forceColorDepth"));

        String aJob = aParms.getType();

        // Maps each explicit depth to a depth flag: bitonal gives -d1, the mono and gray levels
        // give -d8, the color levels give -d24 and auto gives -d0.
        switch (imageDepth) {
            case DEPTH_BW:
                aArgs.add("-d1");
                break;
            case DEPTH_MONO:
            case DEPTH_GRAY_2BPP:
            case DEPTH_GRAY_4BPP:
            case DEPTH_GRAY_6BPP:
                aArgs.add("-d8");
                break;
            case DEPTH_COLOR:
            case DEPTH_COLOR_MAX16:
            case DEPTH_COLOR_MAX64:
            case DEPTH_COLOR_MAX256:
                aArgs.add("-d24");
                break;
            case DEPTH_AUTO:
                aArgs.add("-d0");
                break;
            case DEPTH_DEFAULT:
            // Worked cases for the default depth: TIFF receipt gives -d1, JPEG check gives -d8,
            // TIFF or JPEG of other jobs give -d24, and PNG, PDF or PS fall to the final branch
            // and get -d24.
            default:
                // For receipts and checks, the "default" option means a reduced depth, not "autoDepth".
                if (OutputFormat.eTIFF == aFormat) {
                    if (aJob.equalsIgnoreCase("receipt") || aJob.equalsIgnoreCase("check")) {
                        aArgs.add("-d1");
                    } else {
                        aArgs.add("-d24");
                    }
                }
                else if (OutputFormat.eJPEG == aFormat) {
                    if (aJob.equalsIgnoreCase("receipt") || aJob.equalsIgnoreCase("check")) {
                        aArgs.add("-d8");
                    } else {
                        aArgs.add("-d24");
                    }
                }
                else if (OutputFormat.ePREVIEW == aFormat) {
                    // Previews get no depth argument.
                }
                else {
                    aArgs.add("-d24");
                }
                break;
        }

        // The quantize level follows the reduced gray or color depths, for example DEPTH_GRAY_4BPP
        // or DEPTH_COLOR_MAX16 adds --quantize=16; only PNG receipts and checks at default depth
        // get --quantize=256.
        if (OutputFormat.eTIFF == aFormat || OutputFormat.ePNG == aFormat) {
            switch (imageDepth) {
                case DEPTH_GRAY_2BPP:
                    aArgs.add("--quantize=4");
                    break;
                case DEPTH_GRAY_4BPP:
                case DEPTH_COLOR_MAX16:
                    aArgs.add("--quantize=16");
                    break;
                case DEPTH_GRAY_6BPP:
                case DEPTH_COLOR_MAX64:
                    aArgs.add("--quantize=64");
                    break;
                case DEPTH_COLOR_MAX256:
                    aArgs.add("--quantize=256");
                    break;
                case DEPTH_DEFAULT:
                    if (OutputFormat.ePNG == aFormat) {
                        if (aJob.equalsIgnoreCase("receipt") || aJob.equalsIgnoreCase("check")) {
                            aArgs.add("--quantize=256");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Quality arguments are added only for the mono, color, auto and default depths; the
        // bitonal and reduced-level depths get none.
        if (OutputFormat.eJPEG == aFormat || OutputFormat.ePDF == aFormat) {
            switch (imageDepth) {
                case DEPTH_MONO:
                case DEPTH_COLOR:
                case DEPTH_AUTO:
                case DEPTH_DEFAULT:
                    String requestedQualityFactor = aParms.getTuningOpt("jpegQualityFactor");
                    // A "default" value or the absence of a factor indicates that the system default should be used.
                    if (requestedQualityFactor != null && !(requestedQualityFactor.equalsIgnoreCase("default"))) {
                        // Translate presets into values that the MRC library understands.
                        if (requestedQualityFactor.equalsIgnoreCase("qualityBest")) {
                            // JPEG gets a negative -q preset, while PDF gets a -Q percentage, for
                            // example qualityBest gives -q-9 for JPEG and -Q90 for PDF.
                            if (OutputFormat.eJPEG == aFormat) {
                                aArgs.add("-q-9");
                            } else {
                                aArgs.add("-Q90");
                            }
                        }
                        else if (requestedQualityFactor.equalsIgnoreCase("qualityNormal")) {
                            if (OutputFormat.eJPEG == aFormat) {
                                aArgs.add("-q-5");
                            } else {
                                aArgs.add("-Q75");
                            }
                        }
                        else if (requestedQualityFactor.equalsIgnoreCase("qualitySmallest")) {
                            if (OutputFormat.eJPEG == aFormat) {
                                aArgs.add("-q-1");
                            } else {
                                aArgs.add("-Q50");
                            }
                        }
                        else {
                            // This could be a numerical value, provided by the developer.
                            // If it is a value between 5 and 100, we add it as the value for the JPG quality argument.
                            int developerQualityFactor = aParms.getIntProperty("jpegQualityFactor", -100);
                            if (5 <= developerQualityFactor && 100 >= developerQualityFactor) {
                                aArgs.add("-q" + developerQualityFactor);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // PostScript always gets --psoutbinary, then g4 compression for bitonal depth and flate
        // compression for every other depth.
        if (OutputFormat.ePS == aFormat) {
            aArgs.add("--psoutbinary");
            switch (imageDepth) {
                case DEPTH_BW:
                    aArgs.add("--bitmapcompression=g4");
                    break;
                case DEPTH_DEFAULT:
                case DEPTH_AUTO:
                case DEPTH_MONO:
                case DEPTH_GRAY_2BPP:
                case DEPTH_GRAY_4BPP:
                case DEPTH_GRAY_6BPP:
                case DEPTH_COLOR:
                case DEPTH_COLOR_MAX16:
                case DEPTH_COLOR_MAX64:
                case DEPTH_COLOR_MAX256:
                default:
                    aArgs.add("--contonecompression=flate");
                    break;
            }
        }
    }

    /**
     * Returns the fallback key's value when aChooseFallbackOnly is set. Otherwise it returns the
     * primary key's value and falls back only when the primary is null, so an empty primary value
     * still wins.
     */
    private static String getTuningWithFallback(
            MobileImagingParms aParms,
            String aPrimaryKey,
            String aFallbackKey,
            boolean aChooseFallbackOnly) {
        String tuning = null;
        if (aChooseFallbackOnly) {
            tuning = aParms.getTuningOpt(aFallbackKey);
        }
        else {
            tuning = aParms.getTuningOpt(aPrimaryKey);
            if (tuning == null) {
                tuning = aParms.getTuningOpt(aFallbackKey);
            }
        }
        return tuning;
    }

    /**
     * Chooses where the clean decision comes from: the tuning options, or a forced on or off value
     * from the caller.
     */
    public static enum CleanMode {
        FROM_PARMS,
        FORCE_CLEAN,
        DISABLE_CLEAN
    };

    /**
     * Appends the clean flag, optional clean parameters, optional whitepoint, one crop argument
     * and an optional -x offset, in that order. aChooseFallbackOnly is set on the thumbnail path:
     * it reads only the plain tuning keys and skips the rotation-aware output size, the offset and
     * the resolution suffix. The same MIUtilities fit feeds the crop suffix, the offset and the
     * estimates written back into aParms.
     */
    public static void addCleanAndCropArgs(MobileImagingParms aParms, Vector<String> aArgs, boolean aChooseFallbackOnly, CleanMode aCleanMode) {
        boolean useCleanOperation = false;
        switch (aCleanMode) {
            case FORCE_CLEAN:
                useCleanOperation = true;
                break;
            case DISABLE_CLEAN:
                useCleanOperation = false;
                break;
            case FROM_PARMS:
            default:
                // The "finalize" tuning options override the "enable" tuning options.
                useCleanOperation =
                        Boolean.parseBoolean(
                                getTuningWithFallback(aParms, "finalizeEnableClean", "enableClean", aChooseFallbackOnly));
                break;
        }

        if (useCleanOperation) {
            aArgs.add("-L1");
        }
        else {
            aArgs.add("-L0");
        }

        String cleanFactor = getTuningWithFallback(aParms, "finalizeCleanFactor", "cleanFactor", aChooseFallbackOnly);

        String binarizationTypeString = aParms.getTuningOpt("cleanBinarizationAlgorithm");
        String binarizationArg = ",0";
        if (binarizationTypeString != null
                && binarizationTypeString.equalsIgnoreCase("lacBinarization")) {
            binarizationArg = ",1";
        }

        String removeResidualBorders = getTuningWithFallback(aParms, "finalizeCleanRemoveResidualBorders", "cleanRemoveResidualBorders", aChooseFallbackOnly);
        String removeBorderArg = ",0";
        if (removeResidualBorders != null) {
            if (removeResidualBorders.equals("1")) {
                removeBorderArg = ",1";
            }
        }

        // Worked example: clean factor "3", lacBinarization and residual borders "1" give
        // --cleanparms=10,10,20,80,15,50,3,1,1. Without a clean factor, no cleanparms argument is
        // added at all.
        String cleanParmsArg = (cleanFactor != null) ?
                ("--cleanparms=10,10,20,80,15,50," + cleanFactor + binarizationArg + removeBorderArg) : null;
        if (cleanParmsArg != null) {
            aArgs.add(cleanParmsArg);
        }

        MIUtilities mi = new MIUtilities();
        MIUtilities.FitResult fit = mi.computeMediaFit(aParms);

        String whitePoint = aParms.getTuningOpt("whitepoint");
        if (whitePoint != null) {
            aArgs.add("-w" + whitePoint);
        }

        String cropRectArg = null;
        String deskewOffsetArg = null;

        CropMethod cropMethod = aParms.getCropMethod();
        if (cropMethod != null) {
            // Diskless autocrop mode uses -A or -a args, rather than the -C or -T args.
            boolean cloudBasedMcpMode = aParms.isDisklessModeEnabled() && aParms.getAutocropEnabled();
            if (cloudBasedMcpMode) {
                cropRectArg = getCropAlgorithmArg(cropMethod, aParms);
                aArgs.add(cropRectArg);
                return;
            }

            cropRectArg = getCropArg(cropMethod, aParms, fit);
        }

        // With no usable crop from the parms, the crop covers the whole image: as a fractional -T
        // box when there is no fit, or as a full unit quad -C when there is one.
        if (cropRectArg == null) {
            if (fit == null) {
                // -TminX,minY,maxX,maxY as fractions between 0 and 1
                cropRectArg = "-T0,0,1,1";
            }
            else {
                cropRectArg="-C0.0,0.0, 0.0,1.0, 1.0,1.0, 1.0,0.0";
            }
        }

        // pdfMediaOrigin overrides the origin if it is set.
        String pdfMediaOrigin = aParms.getTuningOpt("pdfMediaOrigin");
        if (pdfMediaOrigin != null && fit != null) {
            // For example, "10,20" sets offsetX to 10 and offsetY to -20, because the Y value is
            // negated. If either part is not a number, both offsets are reset to 0.
            String[] parts = pdfMediaOrigin.split(",", 2);
            if (2 == parts.length) {
                try {
                    fit.offsetX = Float.parseFloat(parts[0]);
                    fit.offsetY = Float.parseFloat(parts[1]);
                    fit.offsetY = 0.0f - fit.offsetY;
                } catch (NullPointerException  | NumberFormatException ex) {
                    // If we receive input in the wrong format, fall back to default values (0).
                    fit.offsetX = 0.0f;
                    fit.offsetY = 0.0f;
                }
            }
        }

        if (fit != null && fit.applied) {

            // The thumbnail path appends the fit's target size; the full path appends the output
            // size, with width and height swapped for 90 and 270 degree rotations.
            if (aChooseFallbackOnly) {
                cropRectArg += "," + fit.targetWidth  + "," + fit.targetHeight;
            }
            else {
                int rotation = aParms.getPicRotation();

                if (rotation == 90 || rotation == 270) {
                    cropRectArg += "," + fit.outputHeight  + "," + fit.outputWidth;
                } else {
                    cropRectArg += "," + fit.outputWidth  + "," + fit.outputHeight;
                }

                if (fit.offsetX != 0.0f || fit.offsetY != 0.0f) {
                    deskewOffsetArg = "-x" + fit.offsetX + "," + fit.offsetY;
                }
            }
        }
        else if (fit != null) {

            // If no fit is applied but the origin is set, set the crop size to zero.

            if (!aChooseFallbackOnly) {
                // Adds the zero size and the -x argument only when the origin is non-zero.
                if (fit.offsetX != 0.0f || fit.offsetY != 0.0f) {
                    cropRectArg += ",0.0,0.0";
                    deskewOffsetArg = "-x" + fit.offsetX + "," + fit.offsetY;
                }
            }
        }

        if (!aChooseFallbackOnly && fit != null) {
            // Appends the resolution twice, once per axis. For example, a fit of 1700 by 2200 at
            // 200 with rotation 90 ends in ",2200.0,1700.0,200.0,200.0".
            cropRectArg +=  "," + fit.resolution + "," + fit.resolution;
        }

        // Expose the estimated height and width to the plugin, as well as the estimated resolution.
        if (fit != null) {
            // These values are rounded, so an estimated resolution of 199.6 is stored as "200.0"
            // because the rounded int is widened to a float.
            aParms.setTuningOpt("estOutputHeight", Integer.toString(Math.round(fit.outputHeight)));
            aParms.setTuningOpt("estOutputWidth", Integer.toString(Math.round(fit.outputWidth)));
            aParms.setTuningOpt("estOutputRes", Float.toString(Math.round(fit.resolution)));
        }

        aArgs.add(cropRectArg);

        if (deskewOffsetArg != null) {
            aArgs.add(deskewOffsetArg);
        }
    }

    /**
     * Builds a -C or -T crop argument from the crop quad (perspective) or crop rectangle (other
     * methods). It returns null for an empty string, which makes the caller use its full-image
     * default.
     */
    private static String getCropArg(CropMethod aCropMethod, MobileImagingParms aParms, MIUtilities.FitResult aFit)
    {
        String rectArg = null;
        switch (aCropMethod) {
            case PERSPECTIVE:
                rectArg = aParms.getCropQuad();
                if (rectArg.length() > 0) {
                    return "-C" + rectArg;
                }

                break;

            default:
                rectArg = aParms.getCropRect();
                if (rectArg.length() > 0) {
                    // Without a fit, the rectangle is passed as-is with -T; with a fit, it is
                    // converted to a quad so it matches the -C form that the fit size suffixes
                    // extend.
                    return aFit == null ?
                            "-T" + rectArg :
                            "-C" + MIUtilities.rectToQuadString(rectArg);
                }

                break;
        }

        return null;
    }

    /**
     * Picks the automatic-crop flag for diskless autocrop: the "cropAlgorithm" tuning option
     * chooses between -A0 and -A1 for perspective crops, and every other method gets -a0.
     */
    private static String getCropAlgorithmArg(CropMethod aCropMethod, MobileImagingParms aParms)
    {
        String cropRectArg = null;
        String cropAlgorithm = aParms.getTuningOpt("cropAlgorithm");

        switch (aCropMethod) {
            case PERSPECTIVE:
                // -A0 when cropping from corners, otherwise -A1.
                cropRectArg = "cropFromCorners".equals(cropAlgorithm) ?
                        "-A0" : "-A1";
                return cropRectArg;
            default:
                cropRectArg = "-a0";
                return cropRectArg;
        }
    }

    /**
     * Builds the argument list in the order clean/crop, preview format, input, output. It returns
     * true whatever Mrc.mrcpdf does.
     */
    public static boolean convertThumbnail(MobileImagingParms aParms, String aInputFile, String aOutputFile, CleanMode aCleanMode) {

        Vector<String> aArgs = new Vector<String>();
        // Passing true here limits the clean and crop options to their plain keys and leaves out
        // the output size, offset and resolution suffixes.
        addCleanAndCropArgs(aParms, aArgs, true, aCleanMode);
        addFormatArgs(aParms, aArgs, OutputFormat.ePREVIEW);
        aArgs.add(aInputFile);
        aArgs.add(aOutputFile);

        Log.d("MobileImagingPlugin", "convertThumbnail");
        String argList[] = new String[aArgs.size()];
        argList = aArgs.toArray(argList);

        Mrc.mrcpdf(argList);

        return true;
    }

    /**
     * Matches case-insensitively and returns the listed spelling, so "a1b" gives "A1b". It returns
     * null for any version not in the list.
     */
    public static String matchPdfVersion(String aPdfVersion) {
        final String[] versionList = {"1.2","1.3","1.4","1.5","1.6","1.7","1.7.3","1.7.8","A1a","A1b", "A2a", "A2b" };

        for (String s : versionList) {
            if (aPdfVersion.equalsIgnoreCase(s))
                return s;
        }

        return null;
    }
}
