package com.dranotia.imaging.mrc;

/**
 * Options for the advanced PS and PWG conversions in PdfUtils. The public fields are read as they
 * stand when the native call is made.
 */
public class PdfToPDLAdvancedParams {
    // Conversion-specific params
    public String srcFile;
    public String outFile;
    public String watermarkFile;
    public String tmpdir;
    public String resourcePath;
    public int resolution;

    /**
     * getValue supplies the code passed to the native call. RES_NOTSET sends -1.
     */
    public PrinterResolutionEnum printerResolution;
    public boolean forceMono;
    public boolean forceRaster;
    public double mediaWidth;
    public double mediaHeight;
    public String outputbin;
    public String inputtray;
    public boolean edgeToEdge;
    public String staple;
    public String punch;
    public String n_up;

    // PJL block for the job
    public String pjlblock;

    // Which duplexing to use. Options :
    // DUPLEX_USE_PRINTER_SETTING
    // SIMPLEX
    // DUPLEX_LONG_EDGE
    // DUPLEX_SHORT_EDGE
    public int duplexMode;

    public boolean jpgFlateCompression;
    public double scalex, scaley;
    public double dx, dy;
    public int rotate;

    // Owner password to bypass content protection.
    public String ownerPW;

    // Per-page customization options
    public PdfToPDLCustomPerPageParams pageParams;

    /**
     * Printer resolution setting.
     */
    public enum PrinterResolutionEnum {

        RES_NOTSET(-1),
        RES_300(1),
        RES_600(2),
        RES_1200(3),
        RES_1200IQ(4),
        RES_2400IQ(5),
        RES_4800CQ(6);
        private final int resolution;

        private PrinterResolutionEnum(int resolutionVal) {
            resolution = resolutionVal;
        }

        public int getValue() {
            return resolution;
        }
    };

    /**
     * Create the object with default init.
     *
     */
    public PdfToPDLAdvancedParams() {
        // Defaults use -1 for unset media size and rotation and empty strings for unset text
        // options. pageParams stays null, but the advanced conversions in PdfUtils call methods on
        // it, so it must be set first.
        srcFile = "";
        outFile = "";
        watermarkFile = "";
        resolution = 300;
        printerResolution = PrinterResolutionEnum.RES_NOTSET;
        forceMono = false;
        forceRaster = false;
        mediaWidth = -1.0;
        mediaHeight = -1.0;
        outputbin = "";
        inputtray = "";
        edgeToEdge = false;
        staple = "";
        punch = "";
        n_up = "";
        pjlblock = "";
        duplexMode = SIMPLEX;
        jpgFlateCompression = false;
        scalex = 0.0;
        scaley = 0.0;
        dx = 0.0;
        dy = 0.0;
        rotate = -1;
        ownerPW = "";
        pageParams = null;
    }

    /**
     * Creates the object and populates all default state except for pageParams.
     * Creates a PdfToPDLCustomPerPageParams object which should then be used to
     * customize the per-page options.
     *
     * @param pageCount
     * We need to know the total page count of the file that will be processed.
     */
    public PdfToPDLAdvancedParams(int pageCount)
    {
        // Sets every default first, then replaces the null pageParams.
        this();
        pageParams = new PdfToPDLCustomPerPageParams(pageCount);
    }

    // Values for duplex mode
    public static final int DUPLEX_USE_PRINTER_SETTING = -1;
    public static final int SIMPLEX = 0;
    public static final int DUPLEX_LONG_EDGE = 1;
    public static final int DUPLEX_SHORT_EDGE = 2;

}
