/*
 * Builds content URIs for app files from the package name, and widens query results so they carry
 * _data and mime_type columns as well as the columns the base FileProvider returns. query copies
 * every row of the base cursor into a MatrixCursor that has the widened column list, then closes
 * the base cursor.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.file;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.util.TraceLog;

import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;
import java.util.Arrays;

public class LxkFileProvider extends FileProvider {

    // The authority is derived from the application's package name.
    public static Uri createContentUri(Context context, File file) {
        // The authority is the package name plus a fixed suffix, so it must match the authority
        // declared for this provider; getUriForFile throws IllegalArgumentException if the file
        // lies outside the provider's configured paths.
        String authority = AppContext.getInstance().getApplicationContext().getPackageName() +
            ".mobileprintcore.LxkFileProvider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = super.query(uri, columns, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            TraceLog.logDebug("Could not perform query, got null");
            return null;
        }

        String[] internalColumns = cursor.getColumnNames();
        // A column is added only when the base cursor lacks it. Each row fills only the original
        // column count, so the added columns hold null.
        String[] appendedColumns = appendColumnName(internalColumns, "_data");
        appendedColumns = appendColumnName(appendedColumns, "mime_type");

        MatrixCursor appended = new MatrixCursor(appendedColumns, cursor.getCount());
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            MatrixCursor.RowBuilder builder = appended.newRow();
            // Values are copied with getString, so numeric columns come back as text.
            for (int i = 0; i < internalColumns.length; i++) {
                builder.add(cursor.getString(i));
            }
        }
        cursor.close();
        return appended;
    }

    /**
     * Returns the same array when the name is already present; otherwise returns a copy one longer
     * with the name last. For example, [a, b] plus c gives [a, b, c].
     */
    private String[] appendColumnName(String[] names, String name) {
        for(String n : names) {
            if (n.equals(name)) {
                return names;
            }
        }

        names = Arrays.copyOf(names, names.length + 1);
        names[names.length - 1] = name;
        return names;
    }
}
