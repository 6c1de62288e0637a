package com.dranotia.mobile.print.mobileprintcore.model.provider.services;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the print services kept by ServicesDatabaseHelper. Every service has a row in
 * service_lookup (its id and type); its details, options, capabilities and paper sizes live in
 * the tables of its family under the same id. URIs are those of ServicesContract: services,
 * services/#, services/IPPPrint/#[/Capabilities|/Options|/PaperSizes],
 * services/LSPSaaS/#[/Capabilities|/Options] and services/GoogleDocs/#.
 */
public class ServicesProvider extends ContentProvider {

    /**
     * Position matters: 0 is the details table that joins start from, 1 holds options, 2
     * capabilities and 3 paper sizes (IPP only); tableOfPart reads these indexes.
     */
    private static final String[] IPP_TABLES = {"ipp_print_details", "ipp_print_options", "ipp_print_capabilities", "ipp_print_paper_sizes"};
    private static final String[] LSP_TABLES = {"lsp_saas_details", "lsp_saas_options", "lsp_saas_capabilities"};
    private static final String[] GOOGLE_TABLES = {"google_docs_details", "google_docs_options", "google_docs_capabilities"};

    private ServicesDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new ServicesDatabaseHelper(getContext());
        return true;
    }

    /**
     * Matches the stored type by prefix, so any type starting with "IPP" gets IPP_TABLES; null or
     * unknown types give null, and query skips such services.
     */
    private static String[] familyOf(String type) {
        if (type == null) {
            return null;
        }
        if (type.startsWith("IPP")) {
            return IPP_TABLES;
        }
        if (type.startsWith("LSP")) {
            return LSP_TABLES;
        }
        if (type.startsWith("GOOGLE")) {
            return GOOGLE_TABLES;
        }
        return null;
    }

    /**
     * Matches the second path segment exactly, including case.
     */
    private static String[] familyOfSegment(String segment) {
        if ("IPPPrint".equals(segment)) {
            return IPP_TABLES;
        }
        if ("LSPSaaS".equals(segment)) {
            return LSP_TABLES;
        }
        if ("GoogleDocs".equals(segment)) {
            return GOOGLE_TABLES;
        }
        return null;
    }

    /** The single table a sub-path names, or null for the whole family. */
    private static String tableOfPart(String[] family, String part) {
        if ("Options".equals(part)) {
            return family[1];
        }
        if ("Capabilities".equals(part)) {
            return family[2];
        }
        // Only the IPP family has a fourth table; elsewhere PaperSizes gives null, which query and
        // update treat as the whole family.
        if ("PaperSizes".equals(part) && family.length > 3) {
            return family[3];
        }
        return null;
    }

    private static List<String> columnsOf(SQLiteDatabase db, String table) {
        List<String> cols = new ArrayList<>();
        // Columns come from the live schema, so a column added to a table is picked up here
        // without further changes.
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            cols.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return cols;
    }

    /** SELECT over the tables joined on _id, each column named once. */
    private static String joinedSelect(SQLiteDatabase db, String[] tables) {
        // The first table to name a column wins; _id therefore comes from tables[0], and insertion
        // order keeps the column order the same as the table order.
        Map<String, String> cols = new LinkedHashMap<>();
        for (String table : tables) {
            for (String col : columnsOf(db, table)) {
                if (!cols.containsKey(col)) {
                    cols.put(col, table + ".`" + col + "` AS `" + col + "`");
                }
            }
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(android.text.TextUtils.join(",", cols.values()));
        sql.append(" FROM ").append(tables[0]);
        for (int i = 1; i < tables.length; i++) {
            // LEFT JOIN keeps the first table's row when a related row is missing; that row's
            // columns then read as null.
            sql.append(" LEFT JOIN ").append(tables[i]).append(" ON ").append(tables[0]).append("._id=").append(tables[i]).append("._id");
        }
        return sql.toString();
    }

    private static String typeOf(SQLiteDatabase db, long id) {
        Cursor c = db.query("service_lookup", new String[]{"type"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        String type = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return type;
    }

    /** Rows of the given tables (joined) into the cursor, missing columns left null. */
    private static void addRows(SQLiteDatabase db, String[] tables, String[] projection, String selection, String[] selectionArgs, MatrixCursor out) {
        Cursor c;
        try {
            // The join is wrapped as a subquery, so the caller's selection can name the aliased
            // columns without table prefixes.
            c = db.rawQuery("SELECT * FROM (" + joinedSelect(db, tables) + ")" + (selection != null ? " WHERE " + selection : ""), selectionArgs);
        } catch (android.database.SQLException e) {
            return;
        }
        while (c.moveToNext()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Projection columns that this family lacks stay null, so one projection can span
                // services of different families.
                int idx = c.getColumnIndex(projection[i]);
                if (idx < 0) {
                    continue;
                }
                // Each value is copied with its stored SQLite type, because MatrixCursor holds
                // plain objects.
                switch (c.getType(idx)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = c.getLong(idx);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = c.getDouble(idx);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row[i] = c.getBlob(idx);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        row[i] = c.getString(idx);
                        break;
                    default:
                        row[i] = null;
                }
            }
            out.addRow(row);
        }
        c.close();
    }

    /**
     * Uses the same first-wins order as joinedSelect; it supplies the default projection for typed
     * URIs.
     */
    private static String[] allColumns(SQLiteDatabase db, String[] tables) {
        List<String> cols = new ArrayList<>();
        for (String table : tables) {
            for (String col : columnsOf(db, table)) {
                if (!cols.contains(col)) {
                    cols.add(col);
                }
            }
        }
        return cols.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> seg = uri.getPathSegments();
        MatrixCursor out;
        // One segment lists every service, and two segments with a numeric id select one; any
        // other two-segment path, or an empty path, reaches the final else and returns null.
        if (seg.size() == 1 || (seg.size() == 2 && isNumber(seg.get(1)))) {
            // all services, or one service by id, each read through the tables of its type
            List<Long> ids = new ArrayList<>();
            List<String> types = new ArrayList<>();
            Cursor c = seg.size() == 1
                    ? db.query("service_lookup", new String[]{"_id", "type"}, null, null, null, null, "_id")
                    : db.query("service_lookup", new String[]{"_id", "type"}, "_id=?", new String[]{seg.get(1)}, null, null, null);
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
                types.add(c.getString(1));
            }
            c.close();
            if (projection == null) {
                projection = new String[]{"_id", "type"};
            }
            out = new MatrixCursor(projection);
            // Each service is read separately through its own family, with _id=? ANDed to the
            // caller's selection; when listing, rows follow the lookup table's _id order.
            for (int i = 0; i < ids.size(); i++) {
                String[] family = familyOf(types.get(i));
                if (family != null) {
                    addRows(db, family, projection, DatabaseUtils.concatenateWhere(selection, "_id=?"),
                            DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(ids.get(i))}), out);
                }
            }
        } else if (seg.size() >= 3) {
            String[] family = familyOfSegment(seg.get(1));
            if (family == null) {
                return null;
            }
            // A non-numeric id here throws NumberFormatException to the caller.
            long id = Long.parseLong(seg.get(2));
            // An unknown sub-path reads the whole family joined.
            String table = seg.size() > 3 ? tableOfPart(family, seg.get(3)) : null;
            String[] tables = table != null ? new String[]{table} : family;
            if (projection == null) {
                projection = allColumns(db, tables);
            }
            out = new MatrixCursor(projection);
            addRows(db, tables, projection, DatabaseUtils.concatenateWhere(selection, "_id=?"),
                    DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(id)}), out);
        } else {
            return null;
        }
        // Cursor observers include descendants, so a cursor on services also hears the
        // services/<id> notification sent by insert.
        out.setNotificationUri(getContext().getContentResolver(), uri);
        return out;
    }

    private static boolean isNumber(String s) {
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Writes the values that belong to the table, for the row with this id. */
    private static int writeTable(SQLiteDatabase db, String table, long id, ContentValues values, boolean insert) {
        // Only keys that are columns of this table are kept, so one ContentValues can be split
        // across a family; _id is never taken from values.
        List<String> cols = columnsOf(db, table);
        ContentValues part = new ContentValues();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey();
            Object v = entry.getValue();
            if (!cols.contains(key) || "_id".equals(key)) {
                continue;
            }
            if (v == null) {
                part.putNull(key);
            } else if (v instanceof byte[]) {
                part.put(key, (byte[]) v);
            } else if (v instanceof Boolean) {
                part.put(key, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                part.put(key, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                part.put(key, ((Number) v).longValue());
            } else {
                part.put(key, v.toString());
            }
        }
        if (insert) {
            // On insert the row is created even when no values match, so every table in the family
            // gets a row for the new id.
            part.put("_id", id);
            // Returns 1 or 0, not the row id.
            return db.insert(table, null, part) == -1 ? 0 : 1;
        }
        // Nothing to write for this table is skipped, because SQLiteDatabase.update rejects empty
        // values.
        if (part.size() == 0) {
            return 0;
        }
        return db.update(table, part, "_id=?", new String[]{String.valueOf(id)});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The same type value is stored in service_lookup, and query later uses it to find the
        // tables.
        String type = values.getAsString("type");
        String[] family = familyOf(type);
        if (family == null) {
            throw new IllegalArgumentException("Unsupported service type " + type);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        long id;
        try {
            ContentValues lookup = new ContentValues();
            lookup.put("type", type);
            // The generated lookup id becomes the _id in every table of the family.
            id = db.insert("service_lookup", null, lookup);
            for (String table : family) {
                writeTable(db, table, id, values, true);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The result is always services/<id>, whatever URI was passed in.
        Uri result = Uri.withAppendedPath(Uri.parse("content://" + uri.getAuthority() + "/services"), String.valueOf(id));
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 2) {
            return 0;
        }
        String[] family;
        long id;
        String[] tables;
        // For services/#, the family comes from the lookup row; an unknown id gives null and
        // nothing is written.
        if (seg.size() == 2) {
            id = Long.parseLong(seg.get(1));
            family = familyOf(typeOf(db, id));
            tables = family;
        } else {
            family = familyOfSegment(seg.get(1));
            id = Long.parseLong(seg.get(2));
            String table = family != null && seg.size() > 3 ? tableOfPart(family, seg.get(3)) : null;
            tables = table != null ? new String[]{table} : family;
        }
        if (tables == null) {
            return 0;
        }
        int count = 0;
        for (String table : tables) {
            // Returns the largest count of any single table, so updating one id across several
            // tables reports 1, not the sum.
            count = Math.max(count, writeTable(db, table, id, values, false));
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static void deleteService(SQLiteDatabase db, long id) {
        String[] family = familyOf(typeOf(db, id));
        String[] args = {String.valueOf(id)};
        if (family != null) {
            for (String table : family) {
                db.delete(table, "_id=?", args);
            }
        }
        // The lookup row is removed even when the type is unknown, so the service drops out of
        // listings.
        db.delete("service_lookup", "_id=?", args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> seg = uri.getPathSegments();
        List<Long> ids = new ArrayList<>();
        if (seg.size() == 1) {
            // Goes through query, so the selection is tested against each service's joined
            // columns.
            Cursor c = query(uri, new String[]{"_id"}, selection, selectionArgs, null);
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
            c.close();
        } else if (seg.size() == 2) {
            // Three or more segments use the third one as the id, so a sub-path such as Options
            // deletes the whole service.
            ids.add(Long.parseLong(seg.get(1)));
        } else {
            ids.add(Long.parseLong(seg.get(2)));
        }
        int count = 0;
        for (long id : ids) {
            // Ids without a lookup row are not counted.
            if (typeOf(db, id) != null) {
                deleteService(db, id);
                count++;
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Only the bare services path has the directory type.
        return uri.getPathSegments().size() == 1
                ? "vnd.android.cursor.dir/vnd.dranotia.services"
                : "vnd.android.cursor.item/vnd.dranotia.services";
    }
}
