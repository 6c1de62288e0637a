/*
 * Maps the lower-case page orientation strings "landscape", "portrait" and "autorotate" to enum
 * values and back, falling back to AUTO_ROTATE when the text is null or unknown.
 */
package com.dranotia.imaging.mobile.activities;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MediaOrientation {
    LANDSCAPE("landscape"),
    PORTRAIT("portrait"),
    AUTO_ROTATE("autorotate");

    private String value = null;
    /**
     * This map is filled once from each constant's string. Lookups are case-sensitive, so
     * "Landscape" is not found.
     */
    private static final Map<String, MediaOrientation> valueLookup = new HashMap<String, MediaOrientation>();

    static {
        for (MediaOrientation s : EnumSet.allOf(MediaOrientation.class))
            valueLookup.put(s.value, s);
    }

    MediaOrientation(String value) {
        this.value = value;

    }

    /**
     * Null or unmatched text yields AUTO_ROTATE rather than null, so callers can switch on the
     * result.
     */
    public static MediaOrientation fromValue(String value) {
        MediaOrientation defaultValue = AUTO_ROTATE; // default value that is used for the "failed" case below

        return (value == null || valueLookup.get(value) == null) ? defaultValue : valueLookup.get(value);
    }

    @Override
    public String toString() {
        return this.value;
    }
}
