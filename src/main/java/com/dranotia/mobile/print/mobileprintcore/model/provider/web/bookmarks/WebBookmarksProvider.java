/*
 * Exposes the bookmarks table as a content provider. onCreate must run before the other methods,
 * because it builds both the URI matcher from BookmarksContract's authority and the
 * BookmarksDatabaseHelper they use. Match code 1 stands for the whole table and 2 for one bookmark
 * named by a trailing numeric id. Insert, delete and update notify observers of the URI when rows
 * change, and query registers its cursor on that URI so it is told to reload.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.web.bookmarks;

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

public class WebBookmarksProvider extends ContentProvider {
	/**
	 * Identity map over the four exposed columns; SQLiteQueryBuilder throws for a projection that
	 * names any other column.
	 */
	private static final HashMap<String, String> projectionMap;

	static {
		projectionMap = buildProjectionMap();
	}

	private BookmarksDatabaseHelper dbHelper;
	private UriMatcher uriMatcher;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// An id at the end of the URI is combined with the caller's clause; for example,
		// .../bookmarks/3 with where "name=?" deletes with "_id=3 AND (name=?)".
		try {
			long id = ContentUris.parseId(uri);
			String itemId = Long.toString(id);
			if (!TextUtils.isEmpty(itemId)) {
				String itemWhere = BookmarksContract.Columns._ID + "=" + itemId;
				if (!TextUtils.isEmpty(where)) {
					itemWhere += " AND (" + where + ")";
				}
				where = itemWhere;
			}
		} catch (NumberFormatException ex) {
			Log.d("###", "number format exception occurred");
			// Without an id in the URI, the delete applies the caller's selection to the table;
			// with no selection it clears every bookmark.
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(BookmarksDatabaseHelper.TABLE_NAME, where,
				whereArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.dranotia.bookmarks";

		case 2:
			return "vnd.android.cursor.item/vnd.dranotia.bookmarks";

		default:
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts are accepted only on the table URI; item URIs and unknown URIs throw.
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		Uri resultUri = null;

		SQLiteDatabase db = null;

		try {

			// Only the url, name and icon keys are copied into a fresh set of values, so an _id
			// supplied by the caller never reaches the table.
			ContentValues insertValues = new ContentValues();

			if (values.containsKey(BookmarksContract.Columns.URL)) {
				insertValues.put(BookmarksContract.Columns.URL,
						values.getAsString(BookmarksContract.Columns.URL));
			}
			if (values.containsKey(BookmarksContract.Columns.NAME)) {
				insertValues.put(BookmarksContract.Columns.NAME,
						values.getAsString(BookmarksContract.Columns.NAME));
			}
			if (values.containsKey(BookmarksContract.Columns.ICON)) {
				insertValues.put(BookmarksContract.Columns.ICON, "");
			}

			db = dbHelper.getWritableDatabase();
			// The row id is narrowed to int and placed into the returned item URI before success
			// is checked. Only the notification is skipped when insert returns -1, and any
			// exception returns null.
			int rowId = (int) db.insert(BookmarksDatabaseHelper.TABLE_NAME,
					null, insertValues);
			resultUri = BookmarksContract.getItemUri(getContext(), rowId);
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

		dbHelper = new BookmarksDatabaseHelper(getContext());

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
			// Item URIs add an _id term, which the builder ANDs with the caller's selection, so
			// the selection can only narrow that one row.
			builder.appendWhere(BookmarksContract.Columns._ID + "="
					+ ContentUris.parseId(uri));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		builder.setTables(BookmarksDatabaseHelper.TABLE_NAME);
		builder.setProjectionMap(projectionMap);

		// Default ordering is ascending _id.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = BookmarksContract.Columns._ID + " ASC";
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
		// The row is picked only by the id at the end of the URI; for example, .../bookmarks/7
		// updates where _id=7. selection and selectionArgs are not used, and a URI whose last
		// segment is not numeric makes parseId throw.
		String id = Long.toString(ContentUris.parseId(url));
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(BookmarksDatabaseHelper.TABLE_NAME, values,
				BookmarksContract.Columns._ID + "=" + id, null);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(url, null);
		}
		return count;
	}

	private UriMatcher buildUriMatcher(Context ctxt) {
		final String authority = BookmarksContract.getAuthority(ctxt);
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		// The path bookmarks maps to code 1 and bookmarks/<digits> to code 2; the # wildcard
		// accepts only digits.
		matcher.addURI(authority, BookmarksDatabaseHelper.TABLE_NAME, 1);
		matcher.addURI(authority, BookmarksDatabaseHelper.TABLE_NAME + "/#", 2);

		return matcher;
	}

	private static HashMap<String, String> buildProjectionMap() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put(BookmarksContract.Columns._ID, BookmarksContract.Columns._ID);
		map.put(BookmarksContract.Columns.URL, BookmarksContract.Columns.URL);
		map.put(BookmarksContract.Columns.NAME, BookmarksContract.Columns.NAME);
		map.put(BookmarksContract.Columns.ICON, BookmarksContract.Columns.ICON);

		return map;

	}
}
