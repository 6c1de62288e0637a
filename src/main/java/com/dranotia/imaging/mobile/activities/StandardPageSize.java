/*
 * Named page sizes, in inches, as width by height in portrait, plus two negative-size markers for
 * autosize and unspecified. fromName maps a label to a size through a case-insensitive lookup
 * table and creates a CustomPageSize for unknown labels. parseSize reads either a "width,height"
 * string or a name, and for names orders the dimensions by the orientation arguments.
 */
package com.dranotia.imaging.mobile.activities;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum StandardPageSize implements PageDimensions
{
    eLETTER("letter", 8.5f, 11.0f),
    eLEGAL("legal", 8.5f, 14.0f),
    eTABLOID("tabloid", 11.0f, 17.0f),
    eA3("a3", 11.69f, 16.54f),
    eA4("a4", 8.27f, 11.69f),
    eA5("a5", 5.83f, 8.27f),
    eA6("a6", 4.13f, 5.83f),
    eJISB4("jisb4", 10.12f, 14.33f),
    eJISB5("jisb5", 7.20f, 10.1f),
    eSTATEMENT("statement", 5.5f, 8.5f),
    eEXECUTIVE("executive", 7.25f, 10.5f),
    eFOLIO("folio", 8.5f, 13.0f),
    eOFICIO("oficio", 8.5f, 13.4f),
   eDL_Envelope("dl_envelope", 4.33f, 8.66f),
   eMONARCH_Envelope("monarch_envelope", 3.875f, 7.5f),
   eCOM9_Envelope("com9_envelope", 3.875f, 8.875f),
   eCOM10_Envelope("com10_envelope", 4.125f, 9.5f),
   eB5_Envelope("b5_envelope", 6.93f, 9.84f),
   eC5_Envelope("c5_envelope", 6.38f, 9.01f),
    /**
     * The markers use negative sizes, -2 for autosize and -1 for unspecified, which are unlike any
     * real page size.
     */
    eAUTOSIZE("fromtile", -2.0f, -2.0f), // Used to signal the autosize feature
    eDEFAULT("default", -1.0f, -1.0f); // Used to signal an unspecified page size

    private String label;
    private float width;
    private float height;

    StandardPageSize(String aLabel, float aWidth, float aHeight)
    {
        label = aLabel;
        width = aWidth;
        height = aHeight;
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    @Override
    public float getHeight()
    {
        return height;
    }

    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public boolean isDefault()
    {
        // Only sizes of exactly -1 by -1 count as default, so eAUTOSIZE (-2 by -2) does not.
        return (getWidth() == eDEFAULT.getWidth() &&
                getHeight() == eDEFAULT.getHeight());
    }

    /**
     * Keyed by each label; the labels are all lowercase, and lookups lowercase their input to
     * match.
     */
    private static final Map<String, StandardPageSize> byName = new HashMap<String, StandardPageSize>();

    static {
        for (StandardPageSize ps : EnumSet.allOf(StandardPageSize.class)) {
            byName.put(ps.toString(), ps);
        }
    }

    public static PageDimensions fromName(String aLabel) {
        // A null label gives eDEFAULT, a known label in any case gives its constant, and anything
        // else becomes a CustomPageSize built from the label.
        if (aLabel == null)
            return eDEFAULT;

        StandardPageSize pageSize = byName.get(aLabel.toLowerCase(Locale.ENGLISH));

        if (pageSize != null) {
            return pageSize;
        }

        return new CustomPageSize(aLabel);
    }

    public static float[] parseSize(String aPageSize, boolean aIsLandscape, MediaOrientation aMediaOrientation) {
        float pageWidth = -1;
        float pageHeight = -1;
        
        // For example, "8.5,11" gives {8.5, 11} with no orientation handling; if either part fails
        // to parse, the value not yet parsed stays at -1.
        if (aPageSize.contains(",")) {
            String[] pageParts = aPageSize.split(",");
            if (pageParts.length > 1) {
                try {
                    pageWidth = Float.parseFloat(pageParts[0]);
                    pageHeight = Float.parseFloat(pageParts[1]);
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            PageDimensions dimensions = StandardPageSize.fromName(aPageSize);
            if (dimensions != null) {
                boolean isLandscape = false;

                // A null or AUTO_ROTATE orientation follows aIsLandscape, and PORTRAIT also sets
                // the flag. When the flag is set, the table's width and height are kept in order;
                // otherwise they are swapped.
                boolean autogenMediaOrientation = (aMediaOrientation == null) || (aMediaOrientation == MediaOrientation.AUTO_ROTATE);
                boolean portraitMediaOrientation = (aMediaOrientation != null) && (aMediaOrientation == MediaOrientation.PORTRAIT);

                if ((autogenMediaOrientation && aIsLandscape)|| portraitMediaOrientation)
                {
                    isLandscape = true;
                }

                if (isLandscape) {
                    pageWidth = dimensions.getWidth();
                    pageHeight = dimensions.getHeight();
                } else {
                    pageWidth = dimensions.getHeight();
                    pageHeight = dimensions.getWidth();
                }
            }
        }

        return new float[] {pageWidth, pageHeight};
    }
}
