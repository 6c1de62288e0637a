/*
 * Serves the URL cache table as a content provider. onCreate builds a URI matcher from the
 * authority found by WebCacheContract, plus a WebDatabaseHelper, and every other method needs both
 * to be set first. Match code 1 is the whole table and 2 is one row named by a trailing numeric
 * id. Inserts and deletes that change rows notify observers of the given URI, and query registers
 * its cursor on that URI, so open cursors are told to reload.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.web;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class WebProvider extends ContentProvider {
	/**
	 * Maps each exposed column to itself; SQLiteQueryBuilder rejects a projection that names any
	 * other column.
	 */
	private static final HashMap<String, String> projectionMap;

	static {
		projectionMap = buildProjectionMap();
	}

	private WebDatabaseHelper dbHelper;
	private UriMatcher uriMatcher;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// When the URI ends in an id, that id is put in front of the caller's selection. For
		// example, .../urlcache/5 with where "url=?" becomes "_id=5 AND (url=?)"; the parentheses
		// keep an OR in the caller's clause from escaping the id test.
		try {
			long id = ContentUris.parseId(uri);
			String itemId = Long.toString(id);
			if (!TextUtils.isEmpty(itemId)) {
				String itemWhere = WebCacheContract.Columns._ID + "=" + itemId;
				if (!TextUtils.isEmpty(where)) {
					itemWhere += " AND (" + where + ")";
				}
				where = itemWhere;
			}
		} catch (NumberFormatException ex) {
			Log.d("###", "number format exception occurred");
			// Without an id in the URI, the delete applies the caller's selection to the table;
			// with no selection it clears every row.
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(WebDatabaseHelper.TABLE_NAME, where, whereArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.dranotia.urlcache";

		case 2:
			return "vnd.android.cursor.item/vnd.dranotia.urlcache";

		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the table URI accepts inserts; item URIs and unknown URIs throw.
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		Uri resultUri = null;

		SQLiteDatabase db = null;

		try {

			// Only the url value is copied from the caller, so any other keys are dropped.
			ContentValues insertValues = new ContentValues();

			if (values.containsKey(WebCacheContract.Columns.URL)) {
				insertValues.put(WebCacheContract.Columns.URL,
						values.getAsString(WebCacheContract.Columns.URL));
			}

			db = dbHelper.getWritableDatabase();
			int rowId = (int) db.insert(WebDatabaseHelper.TABLE_NAME, null,
					insertValues);
			// The result URI is formed from whatever row id insert returned, and only the change
			// notification waits for a row id other than -1. Any exception leaves the result null.
			resultUri = WebCacheContract.getItemUri(getContext(), rowId);
			if (rowId != -1) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
		} catch (Exception ex) {
			// failures leave the result null
		}

		return resultUri;
	}

	@Override
	public boolean onCreate() {
		uriMatcher = buildUriMatcher(getContext());

		dbHelper = new WebDatabaseHelper(getContext());

		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case 1:
			break;

		case 2:
			// For an item URI the id becomes a WHERE term, which the builder ANDs with the
			// caller's selection.
			builder.appendWhere(WebCacheContract.Columns._ID + "="
					+ ContentUris.parseId(uri));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		builder.setTables(WebDatabaseHelper.TABLE_NAME);
		builder.setProjectionMap(projectionMap);

		// Without a sort order, rows come back by ascending _id.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = WebCacheContract.Columns._ID + " ASC";
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = builder.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int update(Uri url, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}

	private UriMatcher buildUriMatcher(Context ctxt) {
		final String authority = WebCacheContract.getAuthority(ctxt);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI(authority, WebDatabaseHelper.TABLE_NAME, 1);
		matcher.addURI(authority, WebDatabaseHelper.TABLE_NAME + "/#", 2);

		return matcher;
	}

	private static HashMap<String, String> buildProjectionMap() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put(WebCacheContract.Columns._ID, WebCacheContract.Columns._ID);
		map.put(WebCacheContract.Columns.URL, WebCacheContract.Columns.URL);

		return map;

	}
}
