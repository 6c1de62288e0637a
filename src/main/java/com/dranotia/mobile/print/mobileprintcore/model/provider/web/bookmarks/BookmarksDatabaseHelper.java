/*
 * Opens bookmarkWeb.db through SQLiteOpenHelper and creates the bookmarks table with columns named
 * by BookmarksContract. Upgrades keep the table when the stored version is 1. Any other old
 * version, or a failure while upgrading, drops and recreates the table, discarding stored
 * bookmarks.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.web.bookmarks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarksDatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "bookmarkWeb.db";
	public static final String TABLE_NAME = "bookmarks";
	private static final int DATABASE_VERSION = 1;

	public BookmarksDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Code for upgrade.
		switch (oldVersion) {
		case 1:
			break;
		default:
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * A failed recreate inside the fallback is only printed, not rethrown.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			upgradeTables(db, oldVersion, newVersion);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
				onCreate(db);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	private void createTables(SQLiteDatabase db) {
		// AUTOINCREMENT makes _id an alias of the rowid that insert returns, and keeps ids from
		// being reused after deletes.
		db.execSQL("CREATE TABLE " + TABLE_NAME + "("
				+ BookmarksContract.Columns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ BookmarksContract.Columns.URL + " TEXT,"
				+ BookmarksContract.Columns.NAME + " TEXT,"
				+ BookmarksContract.Columns.ICON + " BLOB);");
	}

}
