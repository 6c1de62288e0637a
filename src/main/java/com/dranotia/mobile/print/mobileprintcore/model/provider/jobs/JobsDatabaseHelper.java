/*
 * Creates and migrates the SQLite table behind the print-job provider, at schema version 4.
 * onCreate builds the current table directly. onUpgrade walks an old database forward one version
 * per step through upgradeTo. If any step throws, it drops the table and builds it afresh, which
 * discards all stored jobs.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.jobs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JobsDatabaseHelper extends SQLiteOpenHelper {

    public JobsDatabaseHelper(Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. A new
        // version also needs its own case in upgradeTo and its columns in onCreate.
        super(context, "print_jobs.db", null, 4);
    }

    /**
     * Applies one step for the current version, then recurses with the version that step returns
     * until it reaches 4. For example, from version 2 it adds description and collation and
     * returns 3, then adds accounting_id and accouting_on and returns 4, then stops. Versions not
     * listed, such as 0 or 5, fall to the default and get a fresh table.
     */
    private void upgradeTo(SQLiteDatabase db, int version, int endVersion) {

        switch(version) {
            case 1:
                // Version 1 tables are dropped rather than altered, so their rows are lost before
                // the later columns are added.
                version = recreateTableV2(db);
                break;
            case 2:
                version = upgradeToV3(db);
                break;
            case 3:
                // Tbl exists; can alter
                version = upgradeToV4(db);
                break;
            case 4:
                return;

            default:
                db.execSQL("DROP TABLE IF EXISTS jobs");
                onCreate(db);
                return;
        }

        upgradeTo(db, version, endVersion);
    }

    /**
     * ALTER TABLE fails if a column already exists, and onUpgrade treats that like any other
     * failed step.
     */
    private int upgradeToV3(SQLiteDatabase db) {

        String alterQuery1 = "ALTER TABLE jobs ADD COLUMN description TEXT";
        String alterQuery2 = "ALTER TABLE jobs ADD COLUMN collation INTEGER";

        db.execSQL(alterQuery1);
        db.execSQL(alterQuery2);

        return 3;
    }

    // added 4 v
    private int upgradeToV4(SQLiteDatabase db){
        String query1 = "ALTER TABLE jobs ADD COLUMN accounting_id TEXT";
        String query2 = "ALTER TABLE jobs ADD COLUMN accouting_on INTEGER";

        db.execSQL(query1);
        db.execSQL(query2);

        return 4;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Must list the version 2 columns plus every column added by later upgrade steps, so that
        // new and upgraded databases end up with the same table.
        String createJobTable = "CREATE TABLE jobs (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_data TEXT," +
                "printer_id INTEGER," +
                "title TEXT," +
                "copies INTEGER," +
                "nup INTEGER," +
                "duplex TEXT," +
                "color INTEGER," +
                "type TEXT," +
                "status INTEGER," +
                "progress INTEGER," +
                "mimetype TEXT," +
                "error_message TEXT," +
                "error_code INTEGER," +
                "description TEXT," +
                "collation INTEGER," +
                "accounting_id TEXT," +
                "accouting_on INTEGER" +
                ");";
        db.execSQL(createJobTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            upgradeTo(db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
            // Keeps the database usable after a failed migration at the cost of every job row; an
            // error here is only logged.
            try {
                db.execSQL("DROP TABLE IF EXISTS jobs");
                this.onCreate(db);
            } catch (Exception sqlEx) {
                sqlEx.printStackTrace();
                // Nothing to do if this fails.
            }
        }

    }

    /**
     * Returns 2 so that upgradeTo goes on to the version 3 and version 4 column additions.
     */
    private int recreateTableV2(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS jobs");

        String createJobTable = "CREATE TABLE jobs (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "_data TEXT," +
                "printer_id INTEGER," +
                "title TEXT," +
                "copies INTEGER," +
                "nup INTEGER," +
                "duplex TEXT," +
                "color INTEGER," +
                "type TEXT," +
                "status INTEGER," +
                "progress INTEGER," +
                "mimetype TEXT," +
                "error_message TEXT," +
                "error_code INTEGER" +
                ");";
        db.execSQL(createJobTable);
        return 2;
    }
}
