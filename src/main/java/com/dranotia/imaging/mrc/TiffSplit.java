package com.dranotia.imaging.mrc;

import android.util.Log;

/**
 * Basic TIFF splitting functionality.
 *
 */
public class TiffSplit {

    /**
     *
     * @param srcTiff
     * @param outputTiffs
     * @return status code from the native split
     */
    private static int nativeSplit(String srcTiff, String[] outputTiffs) {
        // Returns the native status unchanged.
        return JniFuncs.da(srcTiff, outputTiffs);
    }

    // Main entry point - do basic error checking before calling native version
    public static int split(String srcTiff, String[] outputTiffs) {
        // Throws NullPointerException if srcTiff or outputTiffs is null.
        for (String tif : outputTiffs) {
            if (srcTiff.equals(tif)) {
                Log.e("tiffsplit", "src file cannot also be an output file");
                return 0;
            }
        }
        return nativeSplit(srcTiff, outputTiffs);
    }

}
