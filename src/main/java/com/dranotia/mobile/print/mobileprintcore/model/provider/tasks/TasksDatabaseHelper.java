/*
 * Creates version 1 of the task database. The tasks table holds the fields every task shares
 * (document path, status, progress, errors), and each details table keys its row by the task's
 * _id.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The task queue: one row per task in tasks, and the options of each task in the details table
 * of its type under the same _id.
 */
public class TasksDatabaseHelper extends SQLiteOpenHelper {

    public static final String TASKS = "tasks";
    public static final String IPP_DETAILS = "ipp_task_details";
    public static final String LSP_PRINT_DETAILS = "lsp_print_task_details";
    public static final String LSP_RELEASE_DETAILS = "lsp_release_task_details";

    public TasksDatabaseHelper(Context context) {
        super(context, "tasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops the ids of deleted rows from being reused, which matters because the
        // id also names the task's document file and its details rows.
        db.execSQL("CREATE TABLE tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT,title TEXT,_data TEXT,service_id INTEGER,followup_id INTEGER,status INTEGER,progress INTEGER,mimetype TEXT,error_message TEXT,error_code INTEGER,complete_date INTEGER,destination_name TEXT,source TEXT,num_pages INTEGER);");
        // Details tables have no autoincrement; TasksProvider sets their _id to the task's id.
        db.execSQL("CREATE TABLE ipp_task_details (_id INTEGER PRIMARY KEY,copies INTEGER,nup INTEGER,duplex TEXT,color INTEGER,collation INTEGER,accounting_id TEXT,accouting_on INTEGER,paper_source TEXT,nfc_wfd_on INTEGER,paper_size TEXT,staple TEXT,hole_punch TEXT,output_bin TEXT,orientation TEXT);");
        db.execSQL("CREATE TABLE lsp_print_task_details (_id INTEGER PRIMARY KEY,copies INTEGER,nup INTEGER,duplex TEXT,color INTEGER,collation INTEGER,subtype TEXT,description TEXT,paper_source TEXT,paper_size TEXT,staple TEXT,hole_punch TEXT,output_bin TEXT);");
        db.execSQL("CREATE TABLE lsp_release_task_details (_id INTEGER PRIMARY KEY,json TEXT,paper_source TEXT,nfc_wfd_on INTEGER,paper_size TEXT,staple TEXT,hole_punch TEXT,output_bin TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
