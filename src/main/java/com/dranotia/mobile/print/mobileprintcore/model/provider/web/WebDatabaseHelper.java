/*
 * Opens web.db through SQLiteOpenHelper and creates the urlcache table on first use. Upgrades keep
 * the table when the stored version is 1 and otherwise drop and recreate it, losing its rows.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.web;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WebDatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "web.db";
	public static final String TABLE_NAME = "urlcache";
	private static final int DATABASE_VERSION = 1;

	public WebDatabaseHelper(Context context) {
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
	 * Any exception from the upgrade path triggers a second drop-and-recreate; if that also fails,
	 * the error is only printed and not rethrown.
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
		db.execSQL("CREATE TABLE urlcache (_id, url);");
	}

}
