/*
 * Splits file names at their last dot and works out a readable name for a Uri. getDisplayName
 * reads the display-name column from the content resolver for content Uris. For file Uris it takes
 * the last path segment. On any exception it falls back to queryDisplayName, which repeats the
 * lookup with a projection holding only that column. The name methods start from an empty string,
 * so a Uri with neither scheme, or a failed lookup, yields "".
 */
package app.cloud.datacenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FileNameUtils {

    /**
     * Keeps the dot: "photo.tar.gz" gives ".gz", while a name with no dot gives "" and null gives
     * "".
     */
    public static String getFileExtension(String filename) {
        String extension = "";
        if (filename != null) {
            int i = filename.lastIndexOf(".");
            if (i != -1) {
                extension = filename.substring(i, filename.length());
            }
        }
        return extension;
    }

    /**
     * Drops everything from the last dot on, as the counterpart of getFileExtension:
     * "photo.tar.gz" gives "photo.tar", "README" is returned whole, and ".profile" gives "".
     */
    public static String getFileNameWithoutExtension(String filename) {
        String result = "";
        if (filename != null) {
            int i = filename.lastIndexOf(".");
            if (i != -1) {
                result = filename.substring(0, i);
            } else {
                result = filename;
            }
        } else {
            result = "";
        }
        return result;
    }

    public static String getDisplayName(Context context, Uri selectedContentUri) {
        String displayName = "";
        Cursor cursor = null;
        try {
            // Any exception thrown in this block, from the query or from reading the cursor, lands
            // in the catch below, which retries the lookup with queryDisplayName.
            if (selectedContentUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                cursor = context.getContentResolver().query(selectedContentUri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex returns -1 when the provider has no display-name column, and
                    // in that case the name stays empty.
                    if (columnIndex >= 0) {
                        displayName = cursor.getString(columnIndex);
                    }
                } else {
                    // When the resolver returns no cursor, the last path segment serves as the
                    // name.
                    displayName = selectedContentUri.getLastPathSegment();
                }
            } else if (selectedContentUri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                displayName = selectedContentUri.getLastPathSegment();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            displayName = queryDisplayName(context, selectedContentUri, null, null);
        } finally {
            // The cursor is closed here on both the normal and the exception path; a failure while
            // closing is ignored, so the name is still returned.
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                }
        }
        return displayName;
    }

    /**
     * Fallback used when the previous method fails.
     * Queries only the display name column for the given content path.
     */
    private static String queryDisplayName(Context context, Uri uri, String selection, String[] selectionArgs) {
        String displayName = "";
        final String[] projection = {
                OpenableColumns.DISPLAY_NAME
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // When moveToFirst returns false for an empty result, the name stays empty.
            // getColumnIndexOrThrow throws if the column is absent, and the catch below then also
            // leaves the name empty.
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
        } catch (Exception ex) {
            // an empty name is returned
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return displayName;
    }
}
