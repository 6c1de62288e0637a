/*
 * Returns the current local time as underscore-separated year through milliseconds, formatted with
 * the US locale.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimestampUtil {

    public static String timestamp() {

        Date timestamp = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US);

        return sdf.format(timestamp);
    }

}
