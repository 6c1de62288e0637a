/*
 * Supplies the column names of the print-job table and builds content URIs for single jobs. The
 * provider authority is found at run time from the package's declared providers rather than taken
 * from a constant. jobUri depends on getAuthority, which scans the manifest entries for the
 * PrintJobs provider class.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.jobs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.BaseColumns;

public final class JobsContract implements BaseColumns {

    /**
     * Each value must equal the matching column name in the jobs table that JobsDatabaseHelper
     * creates, because PrintJobs uses these constants both as projection keys and as real column
     * names.
     */
    protected interface BaseJobColumns {
        String _ID = "_id";
        String DATA = "_data";

        String PRINTER_ID = "printer_id";
        String TITLE = "title";
        String COPIES = "copies";
        String NUP = "nup";
        String DUPLEX = "duplex";
        String COLOR = "color";
        String TYPE = "type";
        String STATUS = "status";
        String PROGRESS = "progress";
        String MIMETYPE = "mimetype";
        String ERROR_MESSAGE = "error_message";
        String ERROR_CODE = "error_code";

        // Added in JobsDatabaseHelper version 3
        String DESCRIPTION = "description";
        String COLLATION = "collation";
        // added 4 v
        String ACCOUNTING_ID = "accounting_id";
        String ACCOUNTING_ON = "accouting_on";
    }

    public static final Uri jobUri(Context context, long jobid) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT +
                "://" + getAuthority(context) +  "/jobs/" + jobid);
    }

    /**
     * Returns an empty string when no declared provider has the PrintJobs class name; URIs built
     * from it then carry no authority.
     */
    public static final String getAuthority(Context context) {
        String result = "";
        PackageManager pm =  context.getPackageManager();

        try {
            PackageInfo pr = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo info : pr.providers) {
                if (info.name.equals(PrintJobs.class.getName())) {
                    result = info.authority;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen since its own package.
            e.printStackTrace();
        }

        return result;
    }
}
