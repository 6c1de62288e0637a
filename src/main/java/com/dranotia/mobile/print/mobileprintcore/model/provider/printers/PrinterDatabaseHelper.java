/*
 * Creates and versions print_contacts.db, the SQLite file that holds the provider's printers
 * table, at schema version 5. A fresh install gets the full schema from onCreate. An older file is
 * brought forward by migrate, which applies one upgrade step at a time until it reaches version 5.
 * If any step throws, onUpgrade drops the table, rebuilds it empty and deletes the stored token
 * vault instead of keeping a partly migrated table.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.printers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cloud.datacenter.TokenVault;

public class PrinterDatabaseHelper extends SQLiteOpenHelper
{
	public PrinterDatabaseHelper(Context context)
	{
		super(context, "print_contacts.db", null, 5);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE printers (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,hostname TEXT,port INTEGER,"
			+ "userid TEXT,copies INTEGER,nup INTEGER,duplex TEXT,color INTEGER,type TEXT,usersettings BLOB,"
			+ "token TEXT,compid TEXT,homeserver_url TEXT,supports_copies INTEGER,supports_nup INTEGER,"
			+ "supports_duplex INTEGER,supports_color INTEGER,collation INTEGER,supports_collation INTEGER,"
			+ "accounting TEXT,supports_accounting INTEGER,document_format_support TEXT);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Each cleanup step has its own try block, so a failure in one step does not skip the
		// steps after it.
		try
		{
			migrate(db, oldVersion, newVersion);
		}
		catch (Exception e)
		{
			e.printStackTrace();

            // The migration failed: recreate the table from scratch and drop the stored vault
            try {
                db.execSQL("DROP TABLE IF EXISTS printers");
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            try {
                onCreate(db);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            try {
                TokenVault.deleteVault(context);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
		}
	}
	
	/**
	 * Java runs this field initializer before the constructor body, so the constructor's
	 * assignment is the value that is kept.
	 */
	private Context	context	= null;
	
	/**
	 * Each upgrade step returns the version it reached, and migrate recurses with that version.
	 * From version 3, it runs upgradeToVersion4, then upgradeToVersion5, then stops at case 5.
	 * newVersion is only passed along. A version outside 1 to 5 reaches the drop-and-recreate
	 * below, which loses all rows.
	 */
	private void migrate(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		switch (oldVersion)
		{
			case 1:
				migrate(db, upgradeToVersion2(db), newVersion);
				return;
			case 2:
				migrate(db, upgradeToVersion3(db), newVersion);
				return;
			case 3:
				migrate(db, upgradeToVersion4(db), newVersion);
				return;
			case 4:
				migrate(db, upgradeToVersion5(db), newVersion);
				return;
			case 5:
				return;
			default:
				break;
		}
		db.execSQL("DROP TABLE IF EXISTS printers");
		onCreate(db);
	}
	
	/**
	 * Discards all existing rows and builds the 14-column version 2 layout; later steps add the
	 * remaining columns.
	 */
	private int upgradeToVersion2(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS printers");
		db.execSQL("CREATE TABLE printers (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,hostname TEXT,port INTEGER,"
			+ "userid TEXT,copies INTEGER,nup INTEGER,duplex TEXT,color INTEGER,type TEXT,usersettings BLOB,"
			+ "token TEXT,compid TEXT,homeserver_url TEXT);");
		return 2;
	}
	
	private int upgradeToVersion3(SQLiteDatabase db)
	{
		// ALTER TABLE ADD COLUMN fails if the column already exists, and the version 2 layout
		// already has homeserver_url, so it is added only when absent.
		if (!hasColumn(db, "printers", "homeserver_url"))
		{
			db.execSQL("ALTER TABLE printers ADD COLUMN homeserver_url TEXT");
		}
		db.execSQL("ALTER TABLE printers ADD COLUMN supports_copies INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE printers ADD COLUMN supports_nup INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE printers ADD COLUMN supports_duplex INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE printers ADD COLUMN supports_color INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE printers ADD COLUMN supports_collation INTEGER DEFAULT 1");
		db.execSQL("ALTER TABLE printers ADD COLUMN collation INTEGER");
		// Existing IPP printers are marked as not supporting color; the other rows keep the column
		// default of 1.
		db.execSQL("UPDATE printers SET supports_color = 0 WHERE type = 'IPP'");
		return 3;
	}
	
	private static boolean hasColumn(SQLiteDatabase db, String table, String column)
	{
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try
		{
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext())
			{
				if (column.equals(cursor.getString(nameIndex)))
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			cursor.close();
		}
	}
	
	private int upgradeToVersion4(SQLiteDatabase db)
	{
		db.execSQL("ALTER TABLE printers ADD COLUMN supports_accounting INTEGER DEFAULT 0");
		db.execSQL("ALTER TABLE printers ADD COLUMN accounting TEXT");
		return 4;
	}
	
	private int upgradeToVersion5(SQLiteDatabase db)
	{
		db.execSQL("ALTER TABLE printers ADD COLUMN document_format_support TEXT");
		return 5;
	}
	
}
