/*
 * Keeps each task as a row in tasks plus, for typed tasks, one row with the same _id in the
 * details table of its type. The second path segment picks the type, a numeric last segment picks
 * the id, and a details segment sends reads and writes to the details table. insert and update
 * split one ContentValues by each table's real columns, so callers pass task and option fields
 * together. Cursors are registered on, and every change is announced on, the base tasks URI.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.tasks;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves the task queue for the URIs of TasksContract: tasks, tasks/#, tasks/Ipp[/#],
 * tasks/Ipp/details/#, tasks/LspPrint[/#], tasks/LspPrint/details/#, tasks/LspPrintRelease[/#],
 * tasks/LspPrintRelease/details/# and tasks/LspPrintRelease/Finished/#. A task's document is the
 * file named in its _data column, opened through openFile.
 */
public class TasksProvider extends ContentProvider {

    private TasksDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new TasksDatabaseHelper(getContext());
        return true;
    }

    /**
     * Maps the path segment to the value stored in tasks.type; an unknown segment gives null, and
     * the URI then acts like plain tasks.
     */
    private static String typeOfSegment(String segment) {
        if ("Ipp".equals(segment)) {
            return "IPP";
        }
        if ("LspPrint".equals(segment)) {
            return "LSP_PRINT";
        }
        if ("LspPrintRelease".equals(segment)) {
            return "LSP_PRINT_RELEASE";
        }
        return null;
    }

    private static String detailsTable(String type) {
        if ("IPP".equals(type)) {
            return TasksDatabaseHelper.IPP_DETAILS;
        }
        if ("LSP_PRINT".equals(type)) {
            return TasksDatabaseHelper.LSP_PRINT_DETAILS;
        }
        if ("LSP_PRINT_RELEASE".equals(type)) {
            return TasksDatabaseHelper.LSP_RELEASE_DETAILS;
        }
        return null;
    }

    private static boolean isNumber(String s) {
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The task id a URI names (its last segment), or -1. */
    private static long idOf(Uri uri) {
        // Only a numeric last segment counts, and never when it is the only segment:
        // tasks/Ipp/details/12 gives 12, tasks/7 gives 7, and tasks/Ipp gives -1.
        List<String> seg = uri.getPathSegments();
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        return seg.size() > 1 && isNumber(last) ? Long.parseLong(last) : -1;
    }

    private static Uri tasksUri(Uri uri) {
        // Every notification and every cursor registration uses this base URI, whatever URI was
        // requested.
        return Uri.parse("content://" + uri.getAuthority() + "/tasks");
    }

    private static boolean isDetails(Uri uri) {
        // Matches a details segment anywhere in the path.
        return uri.getPathSegments().contains("details");
    }

    /**
     * Keeps only the keys that are columns of the table, never _id; numbers become long, so a
     * copies value of 2.5 is stored as 2.
     */
    private static ContentValues part(SQLiteDatabase db, String table, ContentValues values) {
        List<String> cols = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            cols.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        ContentValues part = new ContentValues();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (cols.contains(entry.getKey()) && !"_id".equals(entry.getKey())) {
                Object v = entry.getValue();
                if (v == null) {
                    part.putNull(entry.getKey());
                } else if (v instanceof Boolean) {
                    part.put(entry.getKey(), (Boolean) v);
                } else if (v instanceof Number) {
                    part.put(entry.getKey(), ((Number) v).longValue());
                } else {
                    part.put(entry.getKey(), v.toString());
                }
            }
        }
        return part;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> seg = uri.getPathSegments();
        String type = seg.size() > 1 ? typeOfSegment(seg.get(1)) : null;
        long id = idOf(uri);
        String table = TasksDatabaseHelper.TASKS;
        if (isDetails(uri)) {
            table = detailsTable(type);
        } else if (type != null) {
            // A typed URI without an id lists only tasks of that type.
            if (id < 0) {
                selection = DatabaseUtils.concatenateWhere(selection, "type=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{type});
            } else if (!"Finished".equals(seg.get(seg.size() - 2))) {
                // USING (_id) merges the two _id columns, so an unqualified _id in a selection is
                // not ambiguous.
                table = "tasks LEFT JOIN " + detailsTable(type) + " USING (_id)";
            }
        }
        // The id filter is ANDed to the caller's selection, and its argument goes last so the
        // placeholders keep their order.
        if (id >= 0) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(id)});
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), tasksUri(uri));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> seg = uri.getPathSegments();
        // A typed path overrides any type in values; without one, the type is taken from values.
        String type = seg.size() > 1 ? typeOfSegment(seg.get(1)) : values.getAsString("type");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        db.beginTransaction();
        try {
            ContentValues base = part(db, TasksDatabaseHelper.TASKS, values);
            if (type != null) {
                base.put("type", type);
            }
            id = db.insert(TasksDatabaseHelper.TASKS, null, base);
            // On a failed insert the transaction ends without being marked successful, and null is
            // returned.
            if (id == -1) {
                return null;
            }
            // Without a given _data, the document path is files/tasks/<id>, written after the
            // insert because it needs the new id.
            if (!values.containsKey("_data")) {
                // the task's document is copied into this file through openFile
                File dir = new File(getContext().getFilesDir(), "tasks");
                dir.mkdirs();
                ContentValues data = new ContentValues();
                data.put("_data", new File(dir, String.valueOf(id)).getAbsolutePath());
                db.update(TasksDatabaseHelper.TASKS, data, "_id=?", new String[]{String.valueOf(id)});
            }
            String details = detailsTable(type);
            if (details != null) {
                ContentValues option = part(db, details, values);
                // Creates the details row for a typed task even with no option values, so later
                // details updates find it.
                option.put("_id", id);
                db.insert(details, null, option);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(tasksUri(uri), null);
        // Keeps the caller's type segment; inserting into tasks/Ipp as id 9 gives tasks/Ipp/9.
        String prefix = seg.size() > 1 ? "/tasks/" + seg.get(1) + "/" : "/tasks/";
        return Uri.parse("content://" + uri.getAuthority() + prefix + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> seg = uri.getPathSegments();
        String type = seg.size() > 1 ? typeOfSegment(seg.get(1)) : null;
        long id = idOf(uri);
        if (id >= 0) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(id)});
        }
        int count;
        // Writes only the details table; keys of the tasks table in values are dropped.
        if (isDetails(uri)) {
            String details = detailsTable(type);
            ContentValues option = part(db, details, values);
            // Empty values are skipped because SQLiteDatabase.update rejects them.
            count = option.size() == 0 ? 0 : db.update(details, option, selection, selectionArgs);
        } else {
            if (type != null && id < 0) {
                selection = DatabaseUtils.concatenateWhere(selection, "type=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{type});
            }
            // Only with an id does the code check that a matching task exists before touching that
            // task's details row; without an id, only tasks rows change.
            long matched = id >= 0 ? DatabaseUtils.queryNumEntries(db, TasksDatabaseHelper.TASKS, selection, selectionArgs) : 0;
            ContentValues base = part(db, TasksDatabaseHelper.TASKS, values);
            count = base.size() == 0 ? 0 : db.update(TasksDatabaseHelper.TASKS, base, selection, selectionArgs);
            String details = detailsTable(type);
            if (details != null && matched > 0) {
                ContentValues option = part(db, details, values);
                if (option.size() > 0) {
                    // Reports the larger of the two counts, not their sum.
                    count = Math.max(count, db.update(details, option, "_id=?", new String[]{String.valueOf(id)}));
                }
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(tasksUri(uri), null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> seg = uri.getPathSegments();
        String type = seg.size() > 1 ? typeOfSegment(seg.get(1)) : null;
        long id = idOf(uri);
        if (type != null && id < 0) {
            selection = DatabaseUtils.concatenateWhere(selection, "type=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{type});
        }
        if (id >= 0) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(id)});
        }
        List<Long> ids = new ArrayList<>();
        List<String> files = new ArrayList<>();
        // Ids and document paths are collected first; rows and files are then removed one task at
        // a time.
        Cursor c = db.query(TasksDatabaseHelper.TASKS, new String[]{"_id", "_data"}, selection, selectionArgs, null, null, null);
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
            files.add(c.getString(1));
        }
        c.close();
        for (int i = 0; i < ids.size(); i++) {
            String[] args = {String.valueOf(ids.get(i))};
            db.delete(TasksDatabaseHelper.TASKS, "_id=?", args);
            // Details rows are deleted from all three tables, because the task's type is not
            // looked up here.
            db.delete(TasksDatabaseHelper.IPP_DETAILS, "_id=?", args);
            db.delete(TasksDatabaseHelper.LSP_PRINT_DETAILS, "_id=?", args);
            db.delete(TasksDatabaseHelper.LSP_RELEASE_DETAILS, "_id=?", args);
            if (files.get(i) != null) {
                // The document file goes with its row; a failed file delete is not reported.
                new File(files.get(i)).delete();
            }
        }
        if (!ids.isEmpty()) {
            getContext().getContentResolver().notifyChange(tasksUri(uri), null);
        }
        // Counts tasks, not rows across tables.
        return ids.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = idOf(uri);
        // The path comes only from the _data of the task that the URI's id names; the mode string
        // is parsed by ParcelFileDescriptor.parseMode.
        Cursor c = dbHelper.getReadableDatabase().query(TasksDatabaseHelper.TASKS, new String[]{"_data"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Any URI that ends in a numeric id after the first segment is an item; all others,
        // including typed lists, are directories.
        return idOf(uri) < 0
                ? "vnd.android.cursor.dir/vnd.dranotia.tasks"
                : "vnd.android.cursor.item/vnd.dranotia.tasks";
    }
}
