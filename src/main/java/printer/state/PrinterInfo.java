/*
 * Printer status built from an IPP printer response. parse looks up four attributes by name and
 * takes the first value of each through the integerAt, stringAt and booleanAt helpers. Fallbacks
 * are -1 for an unknown state or level, an empty reason and no color support. Lookup and index
 * failures become these fallbacks rather than exceptions. Any other failure while filling is
 * logged, and the fields set so far are kept.
 */
package printer.state;

import android.util.Log;

import ipp.attribute.Attribute;
import ipp.attribute.BooleanListAttribute;
import ipp.attribute.IntegerAttribute;
import ipp.attribute.EnumAttribute;
import ipp.attribute.KeywordListAttribute;
import ipp.message.PrinterResponse;

import java.util.List;

public class PrinterInfo {
    private MarkerLevels markerLevels;
    private String deviceName;
    private String stateReasons;
    private Boolean colorSupported;
    private Integer state;
    /**
     * setState keeps only values from MIN_STATE to MAX_STATE inclusive.
     */
    private static final Integer MIN_STATE = 3;
    private static final Integer MAX_STATE = 5;

    public PrinterInfo() {
        this.markerLevels = new MarkerLevels();
        this.deviceName = "";
        this.stateReasons = "";
        this.colorSupported = false;
        // -1 marks an unknown state, the same value setState stores for anything out of range.
        this.state = -1;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setStateReasons(String stateReasons) {
        this.stateReasons = stateReasons;
    }

    public String getStateReasons() {
        return stateReasons;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        // For example, 4 is kept, while 2, 6 or null become -1.
        if (state != null &&
                state >= MIN_STATE && state <= MAX_STATE) {
            this.state = state;
        } else {
            this.state = -1;
        }
    }

    public MarkerLevels getMarkerLevels() {
        return markerLevels;
    }

    public void setMarkerLevels(MarkerLevels markerLevels) {
        this.markerLevels = markerLevels;
    }

    public void setColorSupported(boolean colorSupported) {
        this.colorSupported = colorSupported;
    }

    public boolean getColorSupported() { return this.colorSupported; }

    public static PrinterInfo parse(final PrinterResponse printerResponse) {
        // Attributes to parse out of the response
        final KeywordListAttribute keywordListAttribute = (KeywordListAttribute) findAttribute(printerResponse, "printer-state-reasons");
        // These casts run outside the try below, so an attribute of an unexpected type throws
        // ClassCastException to the caller instead of falling back.
        final IntegerAttribute integerAttribute = (IntegerAttribute) findAttribute(printerResponse, "marker-levels");
        final EnumAttribute printerState = (EnumAttribute) findAttribute(printerResponse, "printer-state");
        final BooleanListAttribute booleanListAttribute = (BooleanListAttribute) findAttribute(printerResponse, "color-supported");

        // Populate the markers
        MarkerLevels markerLevels = new MarkerLevels();

        // Starts from the constructor defaults, so a failure inside the try returns whatever
        // fields were set before it.
        PrinterInfo printerInfo = new PrinterInfo();
        try {
            if (integerAttribute != null && integerAttribute.getIntegerValues() != null) {
                List<Integer> marker_levels = integerAttribute.getIntegerValues();
                int numberOfMarkers = marker_levels.size();
                // A single reported level is the black toner, with the other three set to 0.
                if (numberOfMarkers == 1) {
                    markerLevels.setBlackLevel(integerAt(marker_levels, 0));
                    markerLevels.setCyanLevel(0);
                    markerLevels.setMagentaLevel(0);
                    markerLevels.setYellowLevel(0);
                } else {
                    // Two or three values leave the missing colours at -1, and values past the
                    // fourth are ignored. For example, [80, 40] gives black 80, cyan 40, and
                    // magenta and yellow -1. An empty list also lands here and gives -1 for all
                    // four.
                    markerLevels.setBlackLevel(integerAt(marker_levels, 0));
                    markerLevels.setCyanLevel(integerAt(marker_levels, 1));
                    markerLevels.setMagentaLevel(integerAt(marker_levels, 2));
                    markerLevels.setYellowLevel(integerAt(marker_levels, 3));
                }
            } else {
                // Show no marker levels
                markerLevels.setBlackLevel(-1);
                markerLevels.setCyanLevel(-1);
                markerLevels.setMagentaLevel(-1);
                markerLevels.setYellowLevel(-1);
            }

            printerInfo.setMarkerLevels(markerLevels);

            if (printerState != null && printerState.getIntegerValues() != null) {
                // setState applies the range check, so a first value outside 3 to 5, or an empty
                // list, still gives -1.
                printerInfo.setState(integerAt(printerState.getIntegerValues(), 0));
            } else {
                // Show no printer state
                printerInfo.setState(-1);
            }

            if (keywordListAttribute != null && keywordListAttribute.getStringValues() != null) {
                // Only the first reason is kept. An empty list gives the empty string, and a null
                // element is stored as null.
                printerInfo.setStateReasons(stringAt(keywordListAttribute.getStringValues(), 0));
            } else {
                printerInfo.setStateReasons("");
            }

            if (booleanListAttribute != null && booleanListAttribute.getBooleanValues() != null) {
                // A null first element fails unboxing when passed to setColorSupported. The catch
                // below absorbs that, and colorSupported stays false.
                printerInfo.setColorSupported(booleanAt(booleanListAttribute.getBooleanValues(), 0));
            } else {
                printerInfo.setColorSupported(false);
            }
        } catch(Exception ex) {
            Log.d("PrinterInfo parse", ex.getMessage());
        }

        return printerInfo;
    }

    /**
     * Returns the first attribute with this name, or null when the lookup throws, for example on
     * an empty result list.
     */
    private static Attribute findAttribute(final PrinterResponse printerResponse, final String attributeName) {
        Attribute attribute = null;
        try {
            attribute = printerResponse.findPrinterAttributes(attributeName).get(0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("ipp operation", "exception");
        }

        return attribute;
    }

    /**
     * Returns -1 for any index outside the list, negative indexes included. A null list throws
     * NullPointerException, which is not caught here, and a null element comes back as null.
     */
    public static Integer integerAt(List<Integer> list, int index) {
        Integer result = -1;
        try {
            result = list.get(index);
        } catch ( IndexOutOfBoundsException ex ) {
        }
        return result;
    }

    /**
     * Same pattern as integerAt, with the empty string as the fallback.
     */
    public static String stringAt(List<String> list, int index) {
        String result = "";
        try {
            result = list.get(index);
        } catch ( IndexOutOfBoundsException ex ) {
        }
        return result;
    }

    /**
     * Same pattern as integerAt, with false as the fallback.
     */
    public static Boolean booleanAt(List<Boolean> list, int index) {
        Boolean result = false;
        try {
            result = list.get(index);
        } catch ( IndexOutOfBoundsException ex ) {
        }
        return result;
    }
}
