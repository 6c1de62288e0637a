package com.dranotia.mobile.print.mobileprintcore.model.provider.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

/** Provider contract for tasks. */
public final class TasksContract implements BaseColumns {

    /**
     * Columns used by the Task table in the database.
     */
    public static class TaskColumns {
        /** Columns used by the Task table in the database. */
        public static final String[] columns = new String[] {
            _ID,
            "type",
            "title",
            "_data",
            "service_id",
            "followup_id",
            "status",
            "progress",
            "mimetype",
            "error_message",
            "error_code",
            "complete_date",
            "destination_name",
            "source",
            "num_pages"
        };
    }

    /**
     * Job option columns.
     */
    public static class JobOptionColumns {
        /** Job option columns. */
        public static final String[] columns = new String[] {
            _ID,
            "copies",
            "nup",
            "duplex",
            "color",
            "collation",
            "accounting_id",
            "accouting_on",
            "paper_source",
            "nfc_wfd_on",
            "paper_size",
            "staple",
            "hole_punch",
            "output_bin",
            "orientation"
        };
    }

    /** Ipp job columns. */
    public static class IppJobColumns {
        /** Ipp job columns. */
        public static final String[] columns = new String[] {
            _ID,
            "copies",
            "nup",
            "duplex",
            "color",
            "collation",
            "subtype",
            "description",
            "paper_size",
            "staple",
            "hole_punch",
            "output_bin"
           
        };
    }
    
    /**
     * Columns used by the json task table in the database.
     */
    public static class JsonTaskColumns {
        /** Columns used by the json task table in the database. */
        public static final String[] columns = new String[] {
            _ID,
            "json",
            "paper_source",
            "nfc_wfd_on",
            "paper_size",
            "staple",
            "hole_punch",
            "output_bin"
        };
    }

    /**
     * Base TasksProvider Uri.
     *
     * @param context - Android context.
     * @return - Tasks uri.
     */
    public static Uri getTasksUri(Context context) {
        // Each builder in this class queries PackageManager through getAuthority on every call,
        // and nothing is cached.
        String authority = getAuthority(context);
        return Uri.parse("content://" + authority + "/tasks");
    }

    /**
     * Uri for Ipp tasks.
     * @param context - context.
     * @return Uri for Ipp tasks.
     */
    public static Uri getIppUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/tasks/Ipp");
    }

    /**
     * Uri for Ipp task details.
     * @param context - context.
     * @param jobid - task id.
     * @return Uri for Ipp task details.
     */
    public static Uri getIppDetailsUri(Context context, long jobid) {
        // Unlike the services URIs, the details segment comes before the id. For example, jobid 7
        // gives .../tasks/Ipp/details/7 rather than .../Ipp/7/details.
        return Uri.parse("content://" + getAuthority(context) + "/tasks/Ipp/details/" + jobid);
    }

    /**
     * Uri for single Lsp task.
     * @param context - context.
     * @param jobid - task id.
     * @return Uri for single LspPrint task.
     */
    public static Uri getLspPrintUri(Context context, long jobid) {
        return Uri.parse("content://" + getAuthority(context) + "/tasks/LspPrint/" + jobid);
    }

    /**
     * Uri for Lsp task details.
     * @param context - context.
     * @param jobid - task id.
     * @return Uri for LspPrint task details.
     */
    public static Uri getLspPrintDetailsUri(Context context, long jobid) {
        // This has the same layout as the Ipp details URI under the LspPrint segment: jobid 7
        // gives .../tasks/LspPrint/details/7.
        return Uri.parse("content://" + getAuthority(context) + "/tasks/LspPrint/details/" + jobid);
    }

    /**
     * Uri for release task finished tasks.
     * @param context - context.
     * @param folderId - folder id.
     * @return Uri for finished LspPrintRelease tasks.
     */
    public static Uri getLspReleaseFinishedUri(Context context, long folderId) {
        // The trailing number is a folder id, not a job id: folderId 3 gives
        // .../tasks/LspPrintRelease/Finished/3.
        return Uri.parse("content://" + getAuthority(context) + "/tasks/LspPrintRelease/Finished/" + folderId);
    }

    /**
     * Uri for single Lsp release task.
     * @param context - context.
     * @param jobid - task id.
     * @return Uri for single LspPrintRelease task.
     */
    public static Uri getLspReleaseUri(Context context, long jobid) {
        // jobid 7 gives .../tasks/LspPrintRelease/7. The form without an id comes from
        // getLspReleaseCollectionUri.
        return Uri.parse("content://" + getAuthority(context) + "/tasks/LspPrintRelease/" + jobid);
    }
    
    /**
     * Uri for Lsp release task details.
     * @param context - context.
     * @param jobid - task id.
     * @return Uri for LspPrintRelease task details.
     */
    public static Uri getLspReleaseDetailsUri(Context context, long jobid) {
        return Uri.parse("content://" + getAuthority(context) + "/tasks/LspPrintRelease/details/" + jobid);
    }

    /**
     * Single task uri.
     *
     * @param context - context.
     * @param taskId - task id.
     * @return Task uri.
     */
    public static final Uri getTaskUri(Context context, long taskId) {
        String authority = getAuthority(context);
        // This is the generic task form with no type segment: taskId 7 gives .../tasks/7.
        return Uri.parse("content://" + authority + "/tasks/" + taskId);
    }

    /**
     * Single Ipp Job Uri.
     *
     * @param context - context.
     * @param taskId - taskId.
     * @return Uri for single Ipp task.
     */
    public static Uri getIppTaskUri(Context context, long taskId) {
        return Uri.parse("content://" + getAuthority(context) + "/tasks/Ipp/" + taskId);
    }
    
    /**
     * Returns URI to get all jobs of LSP PrintJobs.
     * @param context - context.
     * @return URI to LSP PrintJob.
     */
    public static Uri getLspPrintCollectionUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/tasks/LspPrint");
    }

    /**
     * Returns URI to get all jobs of LSP ReleaseJobs.
     * @param context - context.
     * @return URI to LSP ReleaseJob.
     */
    public static Uri getLspReleaseCollectionUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/tasks/LspPrintRelease");
    }

    /**
     * Get authority.
     *
     * @param context - Android app context.
     * @return Authority for tasks provider.
     */
    public static final String getAuthority(Context context) {
        // The empty string is returned on every failure path, including a null context.
        String authority = "";
        // Unlike ServicesContract.getAuthority, this method accepts a null context and only logs
        // it.
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = null;
            try {
                // Only providers declared in this app's own package are searched.
                pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
                ProviderInfo[] providerInfo = pkgInfo.providers;
                for (ProviderInfo pi : providerInfo) {
                    // Matching uses TasksProvider's fully qualified class name, so the authority
                    // is whatever the manifest declares for that entry.
                    if (pi.name.equals(TasksProvider.class.getName())) {
                        authority = pi.authority;
                        // The first match wins, and later entries are not examined.
                        break;
                    }
                }
            } catch (NameNotFoundException nameNotFound) {
                // The failure is only logged, and the empty default is returned.
                nameNotFound.printStackTrace();
            }
        } else {
            Log.d("getPkgProviderAuthority", "Context is null.");
        }

        return authority;
    }
}
