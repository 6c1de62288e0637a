package com.dranotia.imaging.mrc;

/**
 *
 * Basic Pdf Utilities backed by the native conversion routines
 */
public class PdfUtils {

    private static int nativeGetPdfPageCount(String pdffilepath, String resourcePath) {
        // Returns the native result unchanged. This class does not interpret it.
        return JniFuncs.fc(pdffilepath, resourcePath);
    }

    private static int nativePdfToPs(String pdffilepath, String outfilepath, int[] wantedpages, String outpath, String resourcePath, int resolution) {
        return JniFuncs.fd(pdffilepath, outfilepath, wantedpages, outpath, resourcePath, resolution);
    }

    private static int nativePdfToPsAdvancedJob(PdfToPDLAdvancedParams params) {
        // params.pageParams and params.printerResolution must be non-null, because both are
        // dereferenced here.
        return JniFuncs.ff(params.srcFile, params.outFile, params.pageParams.getPageParamStrings(), params.tmpdir,
                params.resourcePath, params.resolution, params.printerResolution.getValue(), params.outputbin,
                params.inputtray, params.edgeToEdge, params.mediaWidth, params.mediaHeight, params.staple, params.punch,
                params.n_up, params.pjlblock, params.forceMono, params.jpgFlateCompression, params.forceRaster,
                params.duplexMode, params.scalex, params.scaley, params.dx, params.dy, params.rotate, params.ownerPW,
                params.watermarkFile);
    }

    private static int nativePdfToPwgAdvancedJob(PdfToPDLAdvancedParams params) {
        // The PWG job takes only the page order from pageParams, not the per-page media, tray, bin
        // or punch options. Its duplex value is remapped first.
        int pwgDuplex = mapDuplexToPwg(params.duplexMode);
        return JniFuncs.fb(params.srcFile, params.outFile, params.pageParams.getPagePrintOrder(), params.tmpdir,
                params.resourcePath, params.pjlblock, params.resolution, params.mediaWidth, params.mediaHeight,
                params.forceMono, params.rotate, pwgDuplex);
    }

    private static int nativePdfToPwg(String pdffilepath, String outfilepath, int[] wantedpages, String outpath, String resourcePath, String pjlBlock, int resolution, double width, double height, boolean forcemono, int rotation, int duplexMode) {
        return JniFuncs.fb(pdffilepath, outfilepath, wantedpages, outpath, resourcePath, pjlBlock, resolution, width, height, forcemono, rotation, duplexMode);
    }

    private static int nativePdfToRaster(String pdffilepath, String[] outfilepath, int[] wantedpages, String outpath, String resourcePath, int resolution) {
        return JniFuncs.fa(pdffilepath, outfilepath, wantedpages, outpath, resourcePath, resolution);
    }

    private static int nativePdfToText(String pdffilepath, String outfilepath, int[] wantedpages, String outpath, String resourcePath) {
        return JniFuncs.fe(pdffilepath, outfilepath, wantedpages, outpath, resourcePath);
    }

    /**
     * Maps duplex constants to PWG codes. SIMPLEX 0 becomes 1, DUPLEX_LONG_EDGE 1 becomes 2,
     * DUPLEX_SHORT_EDGE 2 becomes 3. DUPLEX_USE_PRINTER_SETTING and any other value become 0.
     */
    private static int mapDuplexToPwg(int duplexMode) {
        int pwgDuplexVal = 0;
        switch (duplexMode) {
            case PdfToPDLAdvancedParams.SIMPLEX:
                pwgDuplexVal = 1;
                break;
            case PdfToPDLAdvancedParams.DUPLEX_LONG_EDGE:
                pwgDuplexVal = 2;
                break;
            case PdfToPDLAdvancedParams.DUPLEX_SHORT_EDGE:
                pwgDuplexVal = 3;
                break;
            default:
                // Printer setting is indicated by 0
            }
        return pwgDuplexVal;
    }

    public static int getPdfPageCount(String srcPdfPath, String resourcePath) {
        return nativeGetPdfPageCount(srcPdfPath, resourcePath);
    }

    /**
     * Basic PDF to PS converter.  You can specify which pages to convert.
     * If the array lists "1, 3, 5", for instance, then page 1,3,5 of the
     * source file will be rearranged as pages 1,2,3 after conversion.
     *
     * Create an instance of Resource with setupResources() for the
     * destination paths.
     *
     * @param srcPdfPath
     * @param outputPsPath
     * @param wantedpages
     * @param tmpdir
     * @param resourcePath
     * @param psResolution
     * @return
     */
    public static int convertToPs(String srcPdfPath, String outputPsPath, int[] wantedpages, String tmpdir, String resourcePath, int psResolution) {
        return nativePdfToPs(srcPdfPath, outputPsPath, wantedpages, tmpdir, resourcePath, psResolution);
    }

    /**
     * Set a number of key parameters in the PS conversion from PDF.
     * @param params PdfToPDLAdvancedParams object. Don't pass null!
     * @return status code
     */
    public static int convertToPsAdvancedJob(PdfToPDLAdvancedParams params)
    {
        // Throws NullPointerException if params, its pageParams or its printerResolution is null.
        return nativePdfToPsAdvancedJob(params);
    }
    
    /**
     * Convert a given PDF file to a PWG file.
     *
     * @param srcPdfPath
     * @param outputPwgPath
     * @param wantedpages
     * @param tmpdir
     * @param resourcePath
     * @param pjlBlock
     * @param printerDpi
     * @param WidthInches
     * @param HeightInches
     * @param forcemono
     * @param rasterRotateDegree
     * @param duplexMode
     * @return
     */
    public static int convertToPwg(String srcPdfPath, String outputPwgPath, int[] wantedpages, String tmpdir, String resourcePath, String pjlBlock,
            int printerDpi, double WidthInches, double HeightInches, boolean forcemono, int rasterRotateDegree, int duplexMode) {
        // duplexMode takes the PdfToPDLAdvancedParams constants and is remapped here, so callers
        // must not pass PWG codes.
        return nativePdfToPwg(srcPdfPath, outputPwgPath, wantedpages, tmpdir, resourcePath, pjlBlock, printerDpi, WidthInches, HeightInches, forcemono, rasterRotateDegree, mapDuplexToPwg(duplexMode));
    }

    /**
     * Conversion to PWG. Used for custom per-page options
     */
    public static int convertToPwgAdvancedJob(PdfToPDLAdvancedParams params)
    {
        // Throws NullPointerException if params or its pageParams is null.
        return nativePdfToPwgAdvancedJob(params);
    }

    /**
     * Convert pdf to raster.
     *
     * @param srcPdfPath
     * @param outputPdfPath
     * @param wantedpages
     * @param tmpdir
     * @param resourcePath
     * @param dpi
     * @return
     */
    public static int convertToRaster(String srcPdfPath, String[] outputPdfPath, int[] wantedpages, String tmpdir, String resourcePath, int dpi) {
        return nativePdfToRaster(srcPdfPath, outputPdfPath, wantedpages, tmpdir, resourcePath, dpi);
    }

    /**
     * Convert pdf to text
     * @param srcPdfPath
     * @param outputTxtPath
     * @param wantedpages
     * @param tmpdir
     * @param resourcePath
     * @return
     */
    public static int convertToText(String srcPdfPath, String outputTxtPath, int[] wantedpages, String tmpdir, String resourcePath) {
        return nativePdfToText(srcPdfPath, outputTxtPath, wantedpages, tmpdir, resourcePath);
    }

}
