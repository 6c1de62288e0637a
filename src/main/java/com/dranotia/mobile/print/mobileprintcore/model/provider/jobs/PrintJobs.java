/*
 * Exposes the jobs table as a content provider in which each job row owns a data file on disk,
 * with the file's path kept in the _data column. Three URI forms are matched: the job list (code
 * 1), one job by numeric id (code 2), and that job's print options (code 3). insert creates the
 * file and the row together, and openFile opens that file through the row's _data value. query and
 * update address rows through these URIs, and delete removes the files before the rows; each
 * change notifies observers of the URI. onCreate must run first, since it builds the matcher and
 * database helper that every other method uses.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.secure.prefs.SecurePrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class PrintJobs extends ContentProvider {

    /**
     * Maps each public column name to itself. With a projection map set, SQLiteQueryBuilder
     * rejects requested columns missing from the map, and it uses the map's values when the
     * projection is null.
     */
    private static final HashMap<String, String> jobProjectionMap = buildJobProjectionMap();

    /**
     * Narrower map for the options URI, so a null projection there yields only the id and the
     * print-setting columns.
     */
    private static final HashMap<String, String> optionsProjectionMap = buildOptionsProjectionMap();

    /**
     * Built in onCreate from the authority found at run time. Codes 1, 2 and 3 stand for the job
     * list, one job, and one job's options.
     */
    private UriMatcher uriMatcher;

    private JobsDatabaseHelper dbHelper;

    private static HashMap<String, String> buildJobProjectionMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put(JobsContract.BaseJobColumns._ID, JobsContract.BaseJobColumns._ID);
        map.put(JobsContract.BaseJobColumns.DATA, JobsContract.BaseJobColumns.DATA);

        map.put(JobsContract.BaseJobColumns.PRINTER_ID, JobsContract.BaseJobColumns.PRINTER_ID);
        map.put(JobsContract.BaseJobColumns.TITLE, JobsContract.BaseJobColumns.TITLE);
        map.put(JobsContract.BaseJobColumns.COPIES, JobsContract.BaseJobColumns.COPIES);
        map.put(JobsContract.BaseJobColumns.NUP, JobsContract.BaseJobColumns.NUP);
        map.put(JobsContract.BaseJobColumns.DUPLEX, JobsContract.BaseJobColumns.DUPLEX);
        map.put(JobsContract.BaseJobColumns.COLOR, JobsContract.BaseJobColumns.COLOR);
        map.put(JobsContract.BaseJobColumns.TYPE, JobsContract.BaseJobColumns.TYPE);
        map.put(JobsContract.BaseJobColumns.STATUS, JobsContract.BaseJobColumns.STATUS);
        map.put(JobsContract.BaseJobColumns.PROGRESS, JobsContract.BaseJobColumns.PROGRESS);
        map.put(JobsContract.BaseJobColumns.MIMETYPE, JobsContract.BaseJobColumns.MIMETYPE);
        map.put(JobsContract.BaseJobColumns.ERROR_MESSAGE, JobsContract.BaseJobColumns.ERROR_MESSAGE);
        map.put(JobsContract.BaseJobColumns.ERROR_CODE, JobsContract.BaseJobColumns.ERROR_CODE);
        map.put(JobsContract.BaseJobColumns.DESCRIPTION, JobsContract.BaseJobColumns.DESCRIPTION);
        map.put(JobsContract.BaseJobColumns.COLLATION, JobsContract.BaseJobColumns.COLLATION);
        map.put(JobsContract.BaseJobColumns.ACCOUNTING_ID, JobsContract.BaseJobColumns.ACCOUNTING_ID);
        map.put(JobsContract.BaseJobColumns.ACCOUNTING_ON, JobsContract.BaseJobColumns.ACCOUNTING_ON);

        return map;
    }

    private static HashMap<String, String> buildOptionsProjectionMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put(JobsContract.BaseJobColumns._ID, JobsContract.BaseJobColumns._ID);

        map.put(JobsContract.BaseJobColumns.COPIES, JobsContract.BaseJobColumns.COPIES);
        map.put(JobsContract.BaseJobColumns.NUP, JobsContract.BaseJobColumns.NUP);
        map.put(JobsContract.BaseJobColumns.DUPLEX, JobsContract.BaseJobColumns.DUPLEX);
        map.put(JobsContract.BaseJobColumns.COLOR, JobsContract.BaseJobColumns.COLOR);
        map.put(JobsContract.BaseJobColumns.COLLATION, JobsContract.BaseJobColumns.COLLATION);
        map.put(JobsContract.BaseJobColumns.ACCOUNTING_ID, JobsContract.BaseJobColumns.ACCOUNTING_ID);
        map.put(JobsContract.BaseJobColumns.ACCOUNTING_ON, JobsContract.BaseJobColumns.ACCOUNTING_ON);

        return map;
    }

    /**
     * Deletes each matching row's data file before removing the rows, so no file is left behind
     * without its row. A failure to read or delete a file is logged and does not stop the row
     * deletion. Returns the count from SQLiteDatabase.delete, and options URIs are rejected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = -1;
        switch (uriMatcher.match(uri)) {
            case 1:
                // With a null selection this reads, and later deletes, every job.
                Cursor fileCursor = db.query("jobs", new String[]{JobsContract.BaseJobColumns.DATA}, selection, selectionArgs, null, null, null);
                if (null != fileCursor && fileCursor.moveToFirst()) {
                    do {
                        try {
                            String file_path = fileCursor.getString(fileCursor.getColumnIndex(JobsContract.BaseJobColumns.DATA));
                            if (!TextUtils.isEmpty(file_path)) {
                                File file = new File(file_path);
                                if (file.exists())
                                    file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (fileCursor.moveToNext());
                }
                fileCursor.close();
                count = db.delete("jobs", selection, selectionArgs);
                break;
            case 2:
                String segment = uri.getPathSegments().get(1);
                // The matcher accepts only digits in this segment, so the id goes in as a number.
                // Any caller selection is ANDed in parentheses; for example, id 5 with selection
                // status=2 gives _id=5 AND (status=2).
                fileCursor = db.query("jobs", new String[]{JobsContract.BaseJobColumns.DATA}, BaseColumns._ID + "=" + segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs, null, null, null);
                // At most one row can match a single _id, so only the first row is read.
                if (null != fileCursor && fileCursor.moveToFirst()) {
                    try {
                        String myDel = fileCursor.getString(fileCursor.getColumnIndex(JobsContract.BaseJobColumns.DATA));
                        if (!TextUtils.isEmpty(myDel)) {
                            File dFile = new File(myDel);
                            if (dFile.exists())
                                dFile.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fileCursor.close();
                // Uses the same where clause as the file lookup, so the removed file and the
                // removed row belong to the same job.
                count = db.delete("jobs", BaseColumns._ID + "=" + segment + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI for delete operations : " + uri);
        }

        // Observers of the given URI are told even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {

        // MIME types follow the Android cursor dir/item convention; unmatched URIs get null rather
        // than an exception.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.dranotia.job";
            case 2:
                return "vnd.android.cursor.item/vnd.dranotia.job";
            case 3:
                return "vnd.android.cursor.dir/vnd.dranotia.job.options";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues inValues) {

        // Only the list URI accepts inserts, and the new id comes from the database.
        if (1 != uriMatcher.match(uri))
            throw new IllegalArgumentException("Unknown URI " + uri);

        ContentValues values;
        if (null != inValues) {
            // Copies the caller's values so that the defaults and the _data path added below do
            // not change the caller's object.
            values = new ContentValues(inValues);
        } else {
            values = new ContentValues();
        }

        // The provider alone chooses the file path, so a client cannot point a job at a file of
        // its choosing.
        if (true == values.containsKey(JobsContract.BaseJobColumns.DATA))
            throw new IllegalArgumentException("Field _data must not be specified on insert.");

        if (!values.containsKey(JobsContract.BaseJobColumns.PRINTER_ID))
            throw new IllegalArgumentException("Required field printer_id is not present.");

        if (!values.containsKey(JobsContract.BaseJobColumns.TITLE))
            values.put(JobsContract.BaseJobColumns.TITLE, "Unspecified Title");

        if (!values.containsKey(JobsContract.BaseJobColumns.COPIES))
            values.put(JobsContract.BaseJobColumns.COPIES, 1);

        if (!values.containsKey(JobsContract.BaseJobColumns.NUP))
            values.put(JobsContract.BaseJobColumns.NUP, 1);

        if (!values.containsKey(JobsContract.BaseJobColumns.DUPLEX))
            values.put(JobsContract.BaseJobColumns.DUPLEX, "one-sided");

        if (!values.containsKey(JobsContract.BaseJobColumns.COLOR))
            values.put(JobsContract.BaseJobColumns.COLOR, 1);

        if (!values.containsKey(JobsContract.BaseJobColumns.PROGRESS))
            values.put(JobsContract.BaseJobColumns.PROGRESS, 0);

        if (!values.containsKey(JobsContract.BaseJobColumns.STATUS))
            values.put(JobsContract.BaseJobColumns.STATUS, 0);

        if (!values.containsKey(JobsContract.BaseJobColumns.MIMETYPE))
            values.put(JobsContract.BaseJobColumns.MIMETYPE, "*/*");

        if (!values.containsKey(JobsContract.BaseJobColumns.ERROR_MESSAGE))
            values.put(JobsContract.BaseJobColumns.ERROR_MESSAGE, "");

        if (!values.containsKey(JobsContract.BaseJobColumns.ERROR_CODE))
            values.put(JobsContract.BaseJobColumns.ERROR_CODE, 0);

        if (!values.containsKey(JobsContract.BaseJobColumns.DESCRIPTION))
            values.put(JobsContract.BaseJobColumns.DESCRIPTION, "");

        if (!values.containsKey(JobsContract.BaseJobColumns.ACCOUNTING_ID))
            values.put(JobsContract.BaseJobColumns.ACCOUNTING_ID, "");

        if (!values.containsKey(JobsContract.BaseJobColumns.ACCOUNTING_ON))
            values.put(JobsContract.BaseJobColumns.ACCOUNTING_ON, 0);

        SecurePrefs.refresh();
        File dataFile;
        // With UseExternalJobStorage set, the file goes to app-specific external storage, falling
        // back to internal files when getExternalFilesDir returns null; otherwise it goes to
        // internal files.
        if (SecurePrefs.getBoolean("UseExternalJobStorage", false)) {
            File externalDir = getContext().getExternalFilesDir(null);
            // A random UUID name keeps separate inserts from sharing a file.
            dataFile = new File(null != externalDir ? externalDir : getContext().getFilesDir(), UUID.randomUUID().toString() + ".tmp");
        } else {
            dataFile = new File(getContext().getFilesDir(), UUID.randomUUID().toString() + ".tmp");
        }


        values.put(JobsContract.BaseJobColumns.DATA, dataFile.getPath());

        try {
            // A failure to create the file is only logged, and the row is still inserted with the
            // path.
            dataFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert("jobs", null, values);
        // SQLiteDatabase.insert returns -1 on failure; a positive id is used to build the returned
        // job URI.
        if (0 < rowId) {
            Uri insertedJob = JobsContract.jobUri(getContext(), rowId);
            getContext().getContentResolver().notifyChange(insertedJob, null);
            return insertedJob;
        }

        // Removes the empty file so that a failed insert leaves no file on disk.
        dataFile.delete();
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // The matcher needs the authority lookup, which needs a Context, so it is built here
        // rather than statically.
        uriMatcher = buildUriMatcher(getContext());
        dbHelper = new JobsDatabaseHelper(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // openFileHelper queries this URI for its _data column, requires exactly one row, and
        // opens that path. Only single-job URIs are allowed here.
        if (2 != uriMatcher.match(uri))
            throw new IllegalArgumentException("Operation only permitted for singe file");

        return openFileHelper(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Codes 2 and 3 restrict rows to the id in the path, and code 3 also limits columns to the
        // options map.
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("jobs");
                qb.setProjectionMap(jobProjectionMap);
                break;
            case 2:
                qb.setTables("jobs");
                qb.setProjectionMap(jobProjectionMap);
                qb.appendWhere(JobsContract.BaseJobColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            case 3:
                qb.setTables("jobs");
                qb.setProjectionMap(optionsProjectionMap);
                qb.appendWhere(JobsContract.BaseJobColumns._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        // Without a caller sort order, rows come back in ascending id order.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = JobsContract.BaseJobColumns._ID + " ASC";
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor jobs = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Lets the returned cursor hear notifyChange calls for this URI made by insert, update and
        // delete.
        jobs.setNotificationUri(getContext().getContentResolver(), uri);
        return jobs;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Strips _data from a copy, leaving the caller's values untouched, so the stored file path
        // is set only by insert.
        if (null != values && values.containsKey(JobsContract.BaseJobColumns.DATA)) {
            values = new ContentValues(values);
            values.remove(JobsContract.BaseJobColumns.DATA);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = -1;

        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update("jobs", values, selection, selectionArgs);
                break;
            case 2: {
                String noteId = uri.getPathSegments().get(1);
                count = db.update("jobs", values, BaseColumns._ID + "=" + noteId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
            }
            break;
            // The options URI updates the same row as the single-job URI. The options map limits
            // only what query returns, not which columns update may change.
            case 3: {
                String noteId = uri.getPathSegments().get(1);
                count = db.update("jobs", values, BaseColumns._ID + "=" + noteId
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
            }
            break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The patterns use #, so path ids must be numeric, and jobs/#/options is matched separately
     * from jobs/#.
     */
    private UriMatcher buildUriMatcher(Context context) {

        String authority = JobsContract.getAuthority(context);

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, "jobs", 1);
        matcher.addURI(authority, "jobs/#", 2);
        matcher.addURI(authority, "jobs/#/options", 3);
        return matcher;
    }
}
