/*
 * Exposes the "printers" SQLite table through the ContentProvider interface. The table is held by
 * PrinterDatabaseHelper, and the authority is read at runtime through PrinterProviderUris.
 * onCreate must run first, because it builds the URI matcher and the helper that every other
 * method uses. Each request is routed by its matcher code: 1 is all printers, 2 is one printer,
 * and 3 to 5 are the options, capabilities and token views of one printer. Queries narrow the
 * columns with a per-view projection map, but every view of one printer reads or writes the same
 * row. Writes notify observers of a URI, and returned cursors watch the request URI, so listeners
 * reload after changes.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.printers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class PrinterContacts extends ContentProvider
{
	/**
	 * Used by query for codes 1 and 2. It lists every column of the table, so a null projection
	 * returns the full row.
	 */
	private static final HashMap<String, String>	printerProjectionMap		= buildPrinterProjectionMap();
	
	/**
	 * Columns reachable through printers/#/options (code 3): the user's job settings plus _id.
	 */
	private static final HashMap<String, String>	optionsProjectionMap		= buildOptionsProjectionMap();
	
	/**
	 * Columns reachable through printers/#/capabilities (code 4): the supports_* flags and the
	 * document format list.
	 */
	private static final HashMap<String, String>	capabilitiesProjectionMap	= buildCapabilitiesProjectionMap();
	
	/**
	 * Columns reachable through printers/#/token (code 5): only the id and the stored token.
	 */
	private static final HashMap<String, String>	tokenProjectionMap			= buildTokenProjectionMap();
	
	/**
	 * Created in onCreate. The database file is opened only when a request calls
	 * getWritableDatabase or getReadableDatabase.
	 */
	private PrinterDatabaseHelper					databaseHelper;
	
	private UriMatcher								uriMatcher;
	
	/**
	 * Maps the five path shapes to the integer codes that delete, getType, insert, query and
	 * update switch on. "#" matches only a numeric segment, so printers/abc yields NO_MATCH: the
	 * callers throw, and getType returns null. In every "#" pattern, path segment 1 is the printer
	 * id.
	 */
	private UriMatcher buildUriMatcher(Context context)
	{
		String auth = PrinterProviderUris.getAuthority(context);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(auth, "printers", 1);
		matcher.addURI(auth, "printers/#", 2);
		matcher.addURI(auth, "printers/#/options", 3);
		matcher.addURI(auth, "printers/#/capabilities", 4);
		matcher.addURI(auth, "printers/#/token", 5);
		return matcher;
	}
	
	private static HashMap<String, String> buildCapabilitiesProjectionMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("supports_copies", "supports_copies");
		map.put("supports_nup", "supports_nup");
		map.put("supports_duplex", "supports_duplex");
		map.put("supports_color", "supports_color");
		map.put("supports_collation", "supports_collation");
		map.put("supports_accounting", "supports_accounting");
		map.put("document_format_support", "document_format_support");
		return map;
	}
	
	/**
	 * Keys are the names a caller may request and values are the SQL emitted for them. Since both
	 * are identical, the map only limits which columns a query can reach.
	 */
	private static HashMap<String, String> buildPrinterProjectionMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("name", "name");
		map.put("hostname", "hostname");
		map.put("port", "port");
		map.put("userid", "userid");
		map.put("copies", "copies");
		map.put("nup", "nup");
		map.put("duplex", "duplex");
		map.put("color", "color");
		map.put("type", "type");
		map.put("usersettings", "usersettings");
		map.put("token", "token");
		map.put("compid", "compid");
		map.put("homeserver_url", "homeserver_url");
		map.put("supports_copies", "supports_copies");
		map.put("supports_nup", "supports_nup");
		map.put("supports_duplex", "supports_duplex");
		map.put("supports_color", "supports_color");
		map.put("collation", "collation");
		map.put("supports_collation", "supports_collation");
		map.put("accounting", "accounting");
		map.put("supports_accounting", "supports_accounting");
		map.put("document_format_support", "document_format_support");
		return map;
	}
	
	private static HashMap<String, String> buildOptionsProjectionMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("copies", "copies");
		map.put("nup", "nup");
		map.put("duplex", "duplex");
		map.put("color", "color");
		map.put("accounting", "accounting");
		return map;
	}
	
	private static HashMap<String, String> buildTokenProjectionMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_id", "_id");
		map.put("token", "token");
		return map;
	}
	
	/**
	 * Only codes 1 and 2 delete. The sub-views 3 to 5 reach the default branch and throw, so a
	 * printer cannot be removed through its options or token URI. Returns the number of rows
	 * removed.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("printers",  // The database table name
                    where,                     // The incoming where clause column names
                    whereArgs);                // The incoming where clause values
                break;

            case 2:
                // Gets the printer ID from the incoming Uri
                String printerId = uri.getPathSegments().get(1);

                // The caller's clause is wrapped in parentheses, so an OR inside it cannot escape
                // the id filter. For printers/7 with where "type=?", the clause becomes "_id=7 AND
                // (type=?)".
                count = db.delete("printers",  // The database table name.
                                              // Where clause to match the ID
                    "_id" + "=" + printerId
                        // If there were additional selection criteria, append them to the where
                        // clause
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
                    whereArgs);  // The incoming where clause values.
                break;

            default:
                // If the incoming pattern is invalid, throws an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // Observers of the request URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}
	
	/**
	 * Unlike the other methods, an unmatched URI returns null instead of throwing. Only code 2
	 * reports an item type; the three sub-views report directory types even though each covers one
	 * row.
	 */
	@Override
	public String getType(Uri uri)
	{
		switch (uriMatcher.match(uri))
		{
			case 1:
				return "vnd.android.cursor.dir/vnd.dranotia.printer";
			case 2:
				return "vnd.android.cursor.item/vnd.dranotia.printer";
			case 3:
				return "vnd.android.cursor.dir/vnd.dranotia.printer.options";
			case 4:
				return "vnd.android.cursor.dir/vnd.dranotia.printer.capabilities";
			case 5:
				return "vnd.android.cursor.dir/vnd.dranotia.printer.token";
			default:
				return null;
		}
	}
	
	/**
	 * Accepts only the collection URI (code 1); printers/# and the sub-views throw. The caller's
	 * values are copied, so adding defaults below leaves the caller's object unchanged.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues)
	{
		ContentValues values;

        switch (uriMatcher.match(uri)) {
            case 1:

                if (initialValues != null) {
                    values = new ContentValues(initialValues);
                } else {
                    values = new ContentValues();
                }

                // Each absent key gets a default so that every stored row is complete. A caller
                // passing only hostname gets name "", port 0, copies 1, nup 1, duplex "one-sided",
                // color 1, and every supports_* flag 1 except supports_accounting 0; other text
                // columns get "" and usersettings gets an empty byte array. A key that is present
                // with a null value is kept as null.
                if (values.containsKey("name") == false) {
                    values.put("name", "");

                }

                if (values.containsKey("hostname") == false) {
                    values.put("hostname", "Unspecified Hostname or IP");
                }

                if (values.containsKey("port") == false) {
                    values.put("port", 0);

                }

                if (values.containsKey("userid") == false) {
                    values.put("userid", "");

                }

                if (values.containsKey("copies") == false) {
                    values.put("copies", 1);

                }

                if (values.containsKey("nup") == false) {
                    values.put("nup", 1);

                }

                if (values.containsKey("duplex") == false) {
                    values.put("duplex", "one-sided");

                }

                if (values.containsKey("color") == false) {
                    values.put("color", 1);

                }

                if (values.containsKey("type") == false) {
                    values.put("type", "Unspecified Type");

                }

                if (values.containsKey("usersettings") == false) {
                    values.put("usersettings", PrinterProviderUris.EMPTY_BYTES);

                }

                if (values.containsKey("token") == false) {
                    values.put("token", "");

                }

                if (values.containsKey("compid") == false) {
                    values.put("compid", "");

                }

                if (values.containsKey("homeserver_url") == false) {
                    values.put("homeserver_url", "");

                }

                if (values.containsKey("supports_copies") == false) {
                    values.put("supports_copies", 1);

                }

                if (values.containsKey("supports_nup") == false) {
                    values.put("supports_nup", 1);

                }

                if (values.containsKey("supports_duplex") == false) {
                    values.put("supports_duplex", 1);

                }

                if (values.containsKey("supports_color") == false) {
                    values.put("supports_color", 1);

                }

                if (values.containsKey("collation") == false) {
                    values.put("collation", 1);

                }

                if (values.containsKey("supports_collation") == false) {
                    values.put("supports_collation", 1);

                }

                if (values.containsKey("accounting") == false) {
                    values.put("accounting", "");

                }

                if (values.containsKey("supports_accounting") == false) {
                    values.put("supports_accounting", 0);

                }

                if (values.containsKey("document_format_support") == false) {
                    values.put("document_format_support", "");

                }

                // Opens the database object in "write" mode.
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                // Performs the insert and returns the ID of the new printer.
                long rowId = db.insert(
                    "printers",        // The table to
                    // insert into.
                    null,        // A hack, SQLite sets this column value to null
                    // if values is empty.
                    values);                                // A map of column names, and the values to insert
                // into the columns.

                // If the insert succeeded, the row ID exists.
                if (rowId > 0) {
                    // SQLiteDatabase.insert returns -1 on failure, so a positive id means a row
                    // was stored. Its URI is printers/<rowId>, the code 2 form; if building the
                    // URI throws, the exception is printed and newUri stays null.
                    Uri newUri = null;
                    try {
                        newUri = PrinterProviderUris.getPrinterUri(getContext(), rowId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Observers are notified on the new row's URI, not on the collection URI that
                    // was passed in.
                    getContext().getContentResolver().notifyChange(newUri, null);
                    return newUri;
                }

                // If the insert didn't succeed, then the rowID is <= 0. Throws an exception.
                throw new SQLException("Failed to insert row into " + uri);

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
	}
	
	/**
	 * Returns true so the framework treats the provider as loaded. Only the helper object is
	 * created here; the database is opened later, on the first request.
	 */
	@Override
	public boolean onCreate()
	{
		uriMatcher = buildUriMatcher(getContext());
		databaseHelper = new PrinterDatabaseHelper(getContext());
		return true;
	}
	
	/**
	 * Every code queries the same table. The codes differ only in projection map and in whether
	 * appendWhere adds an id filter, which the builder ANDs with the caller's selection. For
	 * printers/7/token, only row 7's _id and token can be returned.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        List<String> pathSegments;

        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("printers");
                qb.setProjectionMap(printerProjectionMap);
                break;

            case 2:
                qb.setTables("printers");
                qb.setProjectionMap(printerProjectionMap);

                pathSegments = uri.getPathSegments();
                qb.appendWhere("_id" + "=" + pathSegments.get(1));
                break;

            case 3:
                qb.setTables("printers");
                qb.setProjectionMap(optionsProjectionMap);

                pathSegments = uri.getPathSegments();
                qb.appendWhere("_id" + "=" + pathSegments.get(1));
                break;

            case 4:
                qb.setTables("printers");
                qb.setProjectionMap(capabilitiesProjectionMap);

                pathSegments = uri.getPathSegments();
                qb.appendWhere("_id" + "=" + pathSegments.get(1));
                break;

            case 5:
                qb.setTables("printers");
                qb.setProjectionMap(tokenProjectionMap);

                pathSegments = uri.getPathSegments();
                qb.appendWhere("_id" + "=" + pathSegments.get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // upper() makes the default order ignore ASCII case. For example, a printer with name ""
        // and hostname "lab-2" sorts under "LAB-2", between names starting "K" and "M".
        String orderBy;

        if (TextUtils.isEmpty(sortOrder)) {
            // Sorts by name, falling back to the hostname for unnamed printers
            orderBy = "CASE WHEN length(name) != 0 THEN upper(name) ELSE upper(hostname) END ASC";
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        Cursor cursor = qb.query(
            db,            // The database to query
            projection,    // The columns to return from the query
            selection,     // The columns for the where clause
            selectionArgs, // The values for the where clause
            null,          // don't group the rows
            null,          // don't filter by row groups
            orderBy        // The sort order
        );

        // The cursor watches the request URI, so notifyChange calls from delete, insert and update
        // on that URI, or on a URI below it, tell its users to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
	}
	
	/**
	 * All five codes update. Codes 2 to 5 each target the single row named in the path and build
	 * the same id-plus-clause filter as delete. A sub-view code picks the row only: it does not
	 * limit which columns values may change. Returns the number of rows changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
	{
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

	    int count;
	    switch (uriMatcher.match(uri)) {
	        case 1:
	            // The caller's clause is used as given, so a null where updates every printer.
	            count = db.update("printers", values, where, whereArgs);
	            break;

	        case 2:
	            String printerId = uri.getPathSegments().get(1);

	            count = db.update(
	                "printers",
	                values,
	                "_id" + "=" + printerId
	                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
	                whereArgs);
	            break;

	        case 3:
	            String printerId3 = uri.getPathSegments().get(1);

	            count = db.update("printers", values, "_id" + "=" + printerId3
	                + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);

	            break;

	        case 4:
	            String printerId4 = uri.getPathSegments().get(1);

	            count = db.update("printers", values, "_id" + "=" + printerId4
	                + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);

	            break;

	        case 5:

	            String printerId5 = uri.getPathSegments().get(1);

	            count = db.update("printers", values, "_id" + "=" + printerId5
	                + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);

	            break;

	        default:
	            throw new IllegalArgumentException("Unknown URI " + uri);
	    }
	    // Notifies observers of the request URI even when no row changed.
	    getContext().getContentResolver().notifyChange(uri, null);

	    return count;
	}
}
