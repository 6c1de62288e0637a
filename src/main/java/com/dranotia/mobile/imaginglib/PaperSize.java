/*
 * Holds named paper dimensions and builds custom ones. findByName looks up a fixed table, and
 * createCustom converts inch or millimeter sizes to 72 units per inch. Dimensions are stored as
 * strings and parsed to double on each getter call.
 */
package com.dranotia.mobile.imaginglib;

import app.log.DeviceLog;

public class PaperSize {
    private String width;

    private String height;

    private String name;

    PaperSize(String name, String width, String height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public double getHeight() {
        return Double.parseDouble(height);
    }

    public double getWidth() {
        return Double.parseDouble(width);
    }

    /**
     * Searched in order by findByName, so the first entry whose name matches wins.
     */
    private static PaperSize[] sizes = new PaperSize[]{new PaperSize("A3", "842", "1191"),
            new PaperSize("A4", "595", "842"), new PaperSize("A5", "420", "595"),
            new PaperSize("A6", "297", "420"), new PaperSize("JISB5", "516", "729"),
            new PaperSize("HAGAKI", "284", "420"), new PaperSize("LETTER", "612", "792"),
            new PaperSize("LEGAL", "612", "1008"), new PaperSize("LEDGER", "1224", "792"),
            new PaperSize("EXECUTIVE", "522", "756"), new PaperSize("FOLIO", "612", "936"),
            new PaperSize("STATEMENT", "396", "612"), new PaperSize("TABLOID", "792", "1224"),
            new PaperSize("OFICIO", "612", "965"), new PaperSize("MONARCH", "279", "540"),
            new PaperSize("COM9", "279", "639"), new PaperSize("COM10", "297", "684"),
            new PaperSize("DL", "312", "624"), new PaperSize("C5", "459", "649"),
            new PaperSize("B5", "499", "708")};

    /**
     * Names are matched ignoring case, so "a4" finds A4; a null or unlisted name returns null.
     */
    public static PaperSize findByName(String name) {
        if (name == null) {
            return null;
        }

        PaperSize match = null;
        for (PaperSize paperSize : sizes) {
            if (paperSize.name.toLowerCase().equals(name.toLowerCase())) {
                match = paperSize;
                break;
            }
        }
        return match;
    }

    /**
     * Converts to 72 units per inch. Inches go through millimeters and back, so 8.5 inches gives
     * 612, and 210 millimeters gives 210 * 72 / 25.4, about 595.28. Any other unit string leaves
     * both values at -1, and a null unit throws, which is why PdfToPwgTask checks units for null
     * first.
     */
    public static PaperSize createCustom(double width, double height, String units) {
        double pixelWidth = -1.0D;
        double pixelHeight = -1.0D;

        if (units.equalsIgnoreCase("inches")) {
            width *= 25.4D;
            height *= 25.4D;
            pixelWidth = width * 72.0D / 25.4D;
            pixelHeight = height * 72.0D / 25.4D;
        } else if (units.equalsIgnoreCase("millimeters")) {
            pixelWidth = width * 72.0D / 25.4D;
            pixelHeight = height * 72.0D / 25.4D;
        }
        DeviceLog.debug("ImagingTable", "pixel w : " + pixelWidth);
        DeviceLog.debug("ImagingTable", "pixel h : " + pixelHeight);
        return new PaperSize("CUSTOM", String.valueOf(pixelWidth), String.valueOf(pixelHeight));
    }
}
