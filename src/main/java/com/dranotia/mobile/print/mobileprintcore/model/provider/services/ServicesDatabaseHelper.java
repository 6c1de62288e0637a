/*
 * Creates and migrates the on-device SQLite database of print services: a lookup table that hands
 * out ids, plus details, options and capabilities tables for each service kind that use that id as
 * their key. SQLiteOpenHelper calls onCreate for a new database, which builds the version 19
 * schema from scratch. For an older database it calls onUpgrade, which records the old version in
 * previousVersion and hands off to upgradeDatabase. upgradeDatabase runs one step per version;
 * each step returns the next version number, and the chain recurses until it reaches 19. Some
 * steps also delete or migrate the TokenVault credential store or the SecurePrefs keys through the
 * stored Context. Any exception that escapes the chain makes onUpgrade recreate every table empty
 * and delete the vault.
 */
package com.dranotia.mobile.print.mobileprintcore.model.provider.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.sql.SQLException;

import app.cloud.datacenter.TokenVault;
import app.secure.prefs.SecurePrefs;

public class ServicesDatabaseHelper extends SQLiteOpenHelper {

    private static final String DEBUG_TAG = "SQLiteOpenHelper";
    /**
     * Context passed to TokenVault and SecurePrefs by the credential steps; only
     * updateCredentialsVault checks it for null before using it.
     */
    private Context context = null;
    /**
     * Version the database had before the current upgrade pass. onUpgrade sets it before any step
     * runs, and upgradeToVersion10 reads it to tell a database that started at 9 from one that
     * only passed through 9 during this pass.
     */
    private int previousVersion = 0;

    /**
     * Constructs an instance of ServicesDatabaseHelper.
     */
    public ServicesDatabaseHelper(Context context)
    {
        // Opens print_contacts.db with the default cursor factory at schema version 19. The
        // framework defers opening, so onCreate or onUpgrade runs on the first getReadableDatabase
        // or getWritableDatabase call, not here. This number must match the terminal case in
        // upgradeDatabase and the schema built by createDatabase.
        super(context, "print_contacts.db", null, 19);
        Log.d(DEBUG_TAG, "ServicesProviderDatabaseOpenHelper");
        Log.d(DEBUG_TAG, "DB Current Version = 19");
        // previousVersion is assigned only in onUpgrade, so this line logs 0 for every new
        // instance.
        Log.d(DEBUG_TAG, "DB Previous Version = " + previousVersion);
        this.context = context;
    }

    /**
     * Upgrades the database from one version to another.
     *
     * @throws SQLException
     */
    private void upgradeDatabase(SQLiteDatabase db, int fromVersion, int toVersion) throws SQLException {
        Log.d(DEBUG_TAG, "upgradeDatabase oldVersion " + fromVersion + " newVersion " + toVersion);
        // Each case runs one step and recurses with the version that step returns, so a single
        // call walks the whole chain. For example, from 16: addDomainAndStapleColumns returns 17,
        // then addVersionColumns returns 18, then updateEncryptionKeys returns 19, and case 19
        // stops. toVersion is only passed along and logged, so the chain always ends at 19.
        // Recursion depth is at most nineteen frames.
        switch (fromVersion) {
            case 1:
                upgradeDatabase(db, recreatePrintersTable(db), toVersion);
                break;
            case 2:
                upgradeDatabase(db, addPrinterColumns(db), toVersion);
                break;
            case 3:
                upgradeDatabase(db, addAccountingColumns(db), toVersion);
                break;
            case 4:
                upgradeDatabase(db, migratePrintersToServices(db), toVersion);
                break;
            case 5:
                upgradeDatabase(db, addCertChainColumn(db), toVersion);
                break;
            case 6:
                upgradeDatabase(db, addAuthenticationTypeColumn(db), toVersion);
                break;
            case 7:
                upgradeDatabase(db, addPaperSourceColumn(db), toVersion);
                break;
            case 8:
                upgradeDatabase(db, upgradeToVersion9(db), toVersion);
                break;
            case 9:
                upgradeDatabase(db, upgradeToVersion10(db), toVersion);
                break;
            case 10:
                upgradeDatabase(db, addPaperSizeColumn(db), toVersion);
                break;
            case 11:
                upgradeDatabase(db, addProductNameColumn(db), toVersion);
                break;
            case 12:
                upgradeDatabase(db, addDocumentFormatSupportColumn(db), toVersion);
                break;
            case 13:
                upgradeDatabase(db, addDefaultColumns(db), toVersion);
                break;
            case 14:
                upgradeDatabase(db, updateCredentialsVault(db), toVersion);
                break;
            case 15:
                upgradeDatabase(db, purgeCredentialsVault(db), toVersion);
                break;
            case 16:
                Log.d(DEBUG_TAG, "version 16");
                upgradeDatabase(db, addDomainAndStapleColumns(db), toVersion);
                break;
            case 17:
                Log.d(DEBUG_TAG, "version 17");
                upgradeDatabase(db, addVersionColumns(db), toVersion);
                break;
            case 18:
                Log.d(DEBUG_TAG, "version 18");
                upgradeDatabase(db, updateEncryptionKeys(db), toVersion);
                break;
            // Terminal case: no step remains for the current schema, so the recursion ends without
            // another call.
            case 19:
                Log.d(DEBUG_TAG, "version 19");
                break;
            // Reached for any fromVersion outside 1 to 19, such as 0. Known tables are dropped,
            // including the legacy printers table that createDatabase does not handle. onCreate
            // then drops the remaining tables and builds the version 19 schema, so all stored
            // services are lost.
            default:
                Log.w(DEBUG_TAG, "Upgrading database from unsupported older version " + fromVersion + " to "
                        + toVersion);
                db.execSQL("DROP TABLE IF EXISTS printers");
                db.execSQL("DROP TABLE IF EXISTS service_lookup");
                db.execSQL("DROP TABLE IF EXISTS ipp_print_details");
                db.execSQL("DROP TABLE IF EXISTS ipp_print_options");
                db.execSQL("DROP TABLE IF EXISTS ipp_print_capabilities");
                db.execSQL("DROP TABLE IF EXISTS lsp_saas_details");
                db.execSQL("DROP TABLE IF EXISTS lsp_saas_options");
                db.execSQL("DROP TABLE IF EXISTS lsp_saas_capabilities");
                onCreate(db);
                break;
        }
    }

    /**
     * Upgrades the database from version 11 to version 12.
     *
     * @param db The database.
     * @return The new database version.
     */
    private int addProductNameColumn(final SQLiteDatabase db) {
        // The column may already exist, so a failure here is ignored
        try {
            db.execSQL("ALTER TABLE ipp_print_details ADD COLUMN product_name TEXT");
        } catch (Exception e) {
            Log.w("Column exists", "product_name");
        }
        // Returns 12 whether or not the ALTER succeeded, so upgradeDatabase moves on to
        // addDocumentFormatSupportColumn.
        return 12;
    }

    /**
     * Adds document_format_support to ipp_print_capabilities for the 12 to 13 step. As in the
     * product name step, a failure is only logged and 13 is still returned.
     */
    private int addDocumentFormatSupportColumn(final SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE ipp_print_capabilities ADD COLUMN document_format_support TEXT");
        } catch (Exception e) {
            Log.w("Column exists", "document_format_support");
        }
        return 13;
    }

    /**
     * Adds default-selection columns to the three details tables. Each table has its own try
     * block, so a failure on one table does not stop the others, and 14 is always returned.
     */
    private int addDefaultColumns(final SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE ipp_print_details ADD COLUMN is_default INTEGER");
            db.execSQL("ALTER TABLE ipp_print_details ADD COLUMN family INTEGER");
            db.execSQL("ALTER TABLE ipp_print_details ADD COLUMN mfp INTEGER");
            // Runs only when all three ALTERs above succeeded. If is_default already existed on
            // ipp_print_details, the family and mfp ALTERs and this backfill are all skipped. When
            // it runs, every existing IPP row gets is_default 0, family -1 and mfp 0.
            db.execSQL("UPDATE ipp_print_details SET is_default = 0,family = -1,mfp = 0");
        } catch (Exception e) {
            Log.w("Column exists", "is_default or family or mfp");
        }
        try {
            db.execSQL("ALTER TABLE lsp_saas_details ADD COLUMN is_default INTEGER");
            db.execSQL("UPDATE lsp_saas_details SET is_default = 0");
        } catch (Exception e) {
            Log.w("Column exists", "is_default");
        }
        try {
            // google_docs_details has existed since createInitialTables in the 4 to 5 step, so it
            // is present on any database that reached 14 through the chain.
            db.execSQL("ALTER TABLE google_docs_details ADD COLUMN is_default INTEGER");
            db.execSQL("UPDATE google_docs_details SET is_default = 0");
        } catch (Exception e) {
            Log.w("Column exists", "is_default");
        }
        return 14;
    }

    /**
     * The 14 to 15 step touches only the credential store, not the database. It returns 15 in
     * every case, so a missing context skips the vault rename without stopping the chain.
     */
    private int updateCredentialsVault(SQLiteDatabase db) {
        Log.d(DEBUG_TAG, "Upgrading database from version 14 to version 15");
        if (context != null) {
            // Renames the vault's service entries. Nothing here catches an exception from this
            // call, so one would reach onUpgrade and trigger the full rebuild.
            TokenVault.renameServiceEntries(context);
            Log.d(DEBUG_TAG, "Upgrading 14-15... credentials vault updated");
        }
        return 15;
    }

    private int purgeCredentialsVault(SQLiteDatabase db) {
        Log.d(DEBUG_TAG, "Upgrading database from version 15 to version 16");
        try {
            Log.d(DEBUG_TAG, "Upgrading 15-16... Purging credentials vault");
            // Deletes the whole credential vault. A failure is printed and logged, and the chain
            // still continues to 16.
            TokenVault.deleteVault(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(DEBUG_TAG, "Upgrading 15-16... purging failed");
        }
        return 16;
    }

    private int addDomainAndStapleColumns(SQLiteDatabase db) {
        Log.d(DEBUG_TAG, "Upgrading database from version 16 to version 17");
        // All ten ALTERs share one try block, so the first failure, for example a column that
        // already exists, skips every later statement, yet 17 is still returned. SQLite accepts
        // ADD without the COLUMN keyword.
        try {
            // Add domain parameters to LSP details table
            db.execSQL("ALTER TABLE lsp_saas_details ADD domain_supported INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE lsp_saas_details ADD domain_list TEXT");
            db.execSQL("ALTER TABLE lsp_saas_details ADD domain_default TEXT");

            // Add staple columns to IPP print options
            db.execSQL("ALTER TABLE ipp_print_options ADD staple TEXT");
            db.execSQL("ALTER TABLE ipp_print_options ADD hole_punch TEXT");
            db.execSQL("ALTER TABLE ipp_print_options ADD output_bin TEXT");
            db.execSQL("ALTER TABLE ipp_print_options ADD paper_sources TEXT");
            db.execSQL("ALTER TABLE ipp_print_options ADD staple_options TEXT");
            db.execSQL("ALTER TABLE ipp_print_options ADD hole_punch_options TEXT");
            db.execSQL("ALTER TABLE ipp_print_options ADD output_bin_options TEXT");

            // Add staple capabilities
            db.execSQL("ALTER TABLE ipp_print_capabilities ADD supports_staple INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE ipp_print_capabilities ADD supports_hole_punch INTEGER DEFAULT 0");
            // Through these DEFAULT clauses, existing capability rows get 0 for staple and hole
            // punch support but 1 for output bin support.
            db.execSQL("ALTER TABLE ipp_print_capabilities ADD supports_output_bin INTEGER DEFAULT 1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 17;
    }

    private int addVersionColumns(SQLiteDatabase db) {
        Log.d(DEBUG_TAG, "Upgrading database from version 17 to version 18");
        try {
            // current_version has a DEFAULT, so existing LSP rows get a value; supported_versions
            // and refresh_token start as NULL. One try covers all three statements, so a failure
            // on one skips the rest.
            db.execSQL("ALTER TABLE lsp_saas_details ADD current_version TEXT DEFAULT 1.0");
            db.execSQL("ALTER TABLE lsp_saas_details ADD supported_versions TEXT");
            db.execSQL("ALTER TABLE lsp_saas_details ADD refresh_token BLOB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 18;
    }

    private int updateEncryptionKeys(SQLiteDatabase db) {
        Log.d(DEBUG_TAG, "Upgrading database from version 18 to version 19");
        try {
            Log.d(DEBUG_TAG, "Upgrading 18-19... Update keys");
            // The vault is migrated before the key store. Both share one try block, so if the
            // vault migration throws, the SecurePrefs migration is skipped, and 19 is returned
            // either way.
            TokenVault.migrateServicesVault(context);
            SecurePrefs.migrateKeyStore(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(DEBUG_TAG, "Upgrading 18-19... Update keys failed");
        }
        return 19;
    }

    /**
     * Upgrades the database from version 1 to version 2.
     * Recreates the printers table used in version 2.
     *
     * @param db The database.
     * @return The new database version.
     */
    private int recreatePrintersTable(final SQLiteDatabase db) {
        Log.w(DEBUG_TAG, "Upgrading database from version 1 to version 2");
        // Dropping printers discards every row stored at version 1; the table is then recreated
        // with the version 2 columns. No try block surrounds these statements, so an error reaches
        // onUpgrade's full rebuild.
        db.execSQL("DROP TABLE IF EXISTS printers");
        db.execSQL("CREATE TABLE printers (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,hostname TEXT,port INTEGER,userid TEXT,copies INTEGER,nup INTEGER,duplex TEXT,color INTEGER,type TEXT,usersettings BLOB,token TEXT,compid TEXT);");
        return 2;
    }

    /**
     * Upgrades the database from version 2 to version 3.
     *
     * @param db The database.
     * @return The new database version.
     */
    private int addPrinterColumns(final SQLiteDatabase db) {
        Log.w(DEBUG_TAG, "Upgrading database from version 2 to version 3");
        // The version 2 to 3 ALTERs have no try block. If any of these columns already exists, the
        // exception propagates and onUpgrade rebuilds every table.
        db.execSQL("ALTER TABLE printers ADD COLUMN homeserver_url TEXT");
        db.execSQL("ALTER TABLE printers ADD COLUMN supports_copies INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE printers ADD COLUMN supports_nup INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE printers ADD COLUMN supports_duplex INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE printers ADD COLUMN supports_color INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE printers ADD COLUMN supports_collation INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE printers ADD COLUMN collation INTEGER");
        // Existing rows received 1 from each supports_ DEFAULT above; this turns colour support
        // off only for IPP rows and leaves CLOUD_PRINT rows at 1. collation has no default and
        // stays NULL on existing rows.
        db.execSQL("UPDATE printers SET supports_color = 0 WHERE type = 'IPP'");
        return 3;
    }

    /**
     * Upgrades the database from version 3 to version 4.
     *
     * @param db The database.
     * @return The new database version.
     */
    private int addAccountingColumns(final SQLiteDatabase db) {
        Log.w(DEBUG_TAG, "Upgrading database from version 3 to version 4");
        // Existing printers get supports_accounting 0 from the DEFAULT, and accounting starts as
        // NULL.
        db.execSQL("ALTER TABLE printers ADD COLUMN supports_accounting INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE printers ADD COLUMN accounting TEXT");
        return 4;
    }

    /**
     * Upgrades the database from version 4 to version 5.
     *
     * @param db The database.
     * @return The new database version.
     * @throws SQLException
     */
    private int migratePrintersToServices(final SQLiteDatabase db) throws SQLException {
        // Splits each legacy printer row into one service_lookup row plus a details, options and
        // capabilities row, all with the same _id. Any failed insert throws, which ends the chain
        // and triggers onUpgrade's full rebuild.
        Log.w(DEBUG_TAG, "Upgrading database from version 4 to version 5");
        try {
            // The vault is cleared before the rows move to new ids; a failure here is printed and
            // the migration continues.
            TokenVault.deleteVault(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses CREATE TABLE without IF NOT EXISTS, so this step requires that none of the service
        // tables exist yet; otherwise the exception goes to onUpgrade.
        createInitialTables(db);
        String selectIppQuery = "SELECT * FROM printers WHERE type = 'IPP'";
        Cursor ippCursor = db.rawQuery(selectIppQuery, null);
        try {
        // moveToFirst returns false on an empty cursor, so no IPP rows means no iterations, and
        // moveToNext ends the loop after the last row.
        for (boolean more = ippCursor.moveToFirst(); more; more = ippCursor.moveToNext()) {
            ContentValues cv = new ContentValues();
            cv.put("type", "IPPDIRECT");
            // service_lookup uses AUTOINCREMENT, so each service gets a fresh id. insert returns
            // -1 on error, which the check below turns into an exception.
            long id = db.insert("service_lookup", null, cv);
            if (0 > id) {
                throw new SQLException("Unable to insert into new tables during upgrade");
            }
            // Create the new IPP details
            cv = new ContentValues();
            // The lookup id becomes the primary key of the details, options and capabilities rows,
            // tying the four rows of one service together.
            cv.put("_id", id);
            cv.put("name", ippCursor.getString(ippCursor.getColumnIndex("name")));
            cv.put("description", ippCursor.getString(ippCursor.getColumnIndex("hostname")));
            cv.put("type", "IPPDIRECT");
            cv.put("temporary", 0);
            cv.put("is_third_party", 0);
            String ippAddress = ippCursor.getString(ippCursor.getColumnIndex("hostname"));
            int port = ippCursor.getInt(ippCursor.getColumnIndex("port"));
            String compId = ippCursor.getString(ippCursor.getColumnIndex("compid"));
            // Builds the address from host, port and component id, leaving out the port when it is
            // 631. For example, hostname printhost, port 8631 and compid q1 give
            // printhost:8631/q1, while port 631 with an empty compid gives printhost.
            if (port != 631) {
                ippAddress = ippAddress + ":" + port;
            }
            if (!TextUtils.isEmpty(compId)) {
                ippAddress = ippAddress + "/" + compId;
            }
            cv.put("address", ippAddress);
            // Because _id is an INTEGER PRIMARY KEY, insert returns the supplied id on success and
            // -1 on failure, so any mismatch means the row was not written.
            if (id != db.insert("ipp_print_details", null, cv)) {
                throw new SQLException("Unable to insert into new tables during upgrade");
            }
            // Create the new IPP options
            cv = new ContentValues();
            cv.put("_id", id);
            cv.put("copies", ippCursor.getInt(ippCursor.getColumnIndex("copies")));
            cv.put("nup", ippCursor.getInt(ippCursor.getColumnIndex("nup")));
            cv.put("duplex", ippCursor.getString(ippCursor.getColumnIndex("duplex")));
            cv.put("color", ippCursor.getInt(ippCursor.getColumnIndex("color")));
            cv.put("collation", ippCursor.getInt(ippCursor.getColumnIndex("collation")));
            // The old accounting text moves into bango_id, and below supports_accounting moves
            // into supports_bango.
            cv.put("bango_id", ippCursor.getString(ippCursor.getColumnIndex("accounting")));
            if (id != db.insert("ipp_print_options", null, cv)) {
                throw new SQLException("Unable to insert into new tables during upgrade");
            }
            // Create the new IPP capabilities
            cv = new ContentValues();
            cv.put("_id", id);
            cv.put("supports_copies", ippCursor.getInt(ippCursor.getColumnIndex("supports_copies")));
            cv.put("supports_nup", ippCursor.getInt(ippCursor.getColumnIndex("supports_nup")));
            cv.put("supports_duplex", ippCursor.getInt(ippCursor.getColumnIndex("supports_duplex")));
            cv.put("supports_color", ippCursor.getInt(ippCursor.getColumnIndex("supports_color")));
            cv.put("supports_collation", ippCursor.getInt(ippCursor.getColumnIndex("supports_collation")));
            cv.put("supports_bango", ippCursor.getInt(ippCursor.getColumnIndex("supports_accounting")));
            if (id != db.insert("ipp_print_capabilities", null, cv)) {
                throw new SQLException("Unable to insert into new tables during upgrade");
            }
        }
        } finally {
            // Closed in finally, so the cursor is released even when an insert failure throws out
            // of the loop.
            ippCursor.close();
        }
        // CLOUD_PRINT rows become LSPSAAS services using the same id scheme as the IPP rows above.
        String selectCloudPrintQuery = "SELECT * FROM printers WHERE type = 'CLOUD_PRINT'";
        Cursor cloudPrintCursor = db.rawQuery(selectCloudPrintQuery, null);
        try {
        for (boolean more = cloudPrintCursor.moveToFirst(); more; more = cloudPrintCursor.moveToNext()) {
            ContentValues cv = new ContentValues();
            cv.put("type", "LSPSAAS");
            long id = db.insert("service_lookup", null, cv);
            if (0 > id) {
                throw new SQLException("Unable to insert into new tables during upgrade");
            }
            cv = new ContentValues();
            cv.put("_id", id);
            cv.put("name", cloudPrintCursor.getString(cloudPrintCursor.getColumnIndex("name")));
            cv.put("description", cloudPrintCursor.getString(cloudPrintCursor.getColumnIndex("hostname")));
            cv.put("type", "LSPSAAS");
            cv.put("temporary", 0);
            cv.put("is_third_party", 0);
            // The legacy homeserver_url is kept as homeserver, and the host, port and compid go
            // into authserver below.
            cv.put("homeserver", cloudPrintCursor.getString(cloudPrintCursor.getColumnIndex("homeserver_url")));
            String ippAddress = cloudPrintCursor.getString(cloudPrintCursor.getColumnIndex("hostname"));
            int port = cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("port"));
            String compId = cloudPrintCursor.getString(cloudPrintCursor.getColumnIndex("compid"));
            // The default port here is 443, not 631. For example, host cloudhost with port 443 and
            // compid q1 gives cloudhost/q1, while port 8443 gives cloudhost:8443/q1.
            if (port != 443) {
                ippAddress = ippAddress + ":" + port;
            }
            if (!TextUtils.isEmpty(compId)) {
                ippAddress = ippAddress + "/" + compId;
            }
            cv.put("authserver", ippAddress);
            cv.put("userid", "");
            // Each migrated service starts with an empty userid, and userdata and accesstoken take
            // their initial values from ServicesContract.AuthConstants.
            cv.put("userdata", ServicesContract.AuthConstants.emptyBytesA);
            cv.put("accesstoken", ServicesContract.AuthConstants.emptyBytesB);
            if (id != db.insert("lsp_saas_details", null, cv)) {
                throw new SQLException("Unable to insert into new tables during upgrade");
            }
            // Create the new Cloud Print options
            cv = new ContentValues();
            cv.put("_id", id);
            cv.put("copies", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("copies")));
            cv.put("nup", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("nup")));
            cv.put("duplex", cloudPrintCursor.getString(cloudPrintCursor.getColumnIndex("duplex")));
            cv.put("color", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("color")));
            cv.put("collation", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("collation")));
            // Every migrated cloud service deletes jobs on the server, and below each one gets the
            // same fixed set of support flags, with server release off.
            cv.put("delete_on_server", 1);
            if (id != db.insert("lsp_saas_options", null, cv)) {
                throw new SQLException("Unable to insert into new tables during upgrade");
            }
            // Create the new Cloud Print capabilities
            cv = new ContentValues();
            cv.put("_id", id);
            cv.put("supports_copies", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("supports_copies")));
            cv.put("supports_nup", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("supports_nup")));
            cv.put("supports_duplex", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("supports_duplex")));
            cv.put("supports_color", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("supports_color")));
            cv.put("supports_collation", cloudPrintCursor.getInt(cloudPrintCursor.getColumnIndex("supports_collation")));
            cv.put("supports_delete_on_server", 1);
            cv.put("supports_third_party", 1);
            cv.put("supports_cloud_services", 1);
            cv.put("supports_print_release", 1);
            cv.put("supports_server_release", 0);
            if (id != db.insert("lsp_saas_capabilities", null, cv)) {
                throw new SQLException("Unable to insert into new tables during upgrade");
            }
        }
        } finally {
            cloudPrintCursor.close();
        }
        // Only IPP and CLOUD_PRINT rows were copied, so rows of any other type are lost when the
        // legacy table is dropped.
        db.execSQL("DROP TABLE IF EXISTS printers");
        return 5;
    }

    private int addCertChainColumn(SQLiteDatabase db) {
        Log.w(DEBUG_TAG, "Upgrading database from version 5 to version 6");
        // This step has no try block, so an existing certchain column sends the exception to
        // onUpgrade's full rebuild.
        db.execSQL("ALTER TABLE lsp_saas_details ADD COLUMN certchain TEXT");
        return 6;
    }

    /**
     * The 6 to 7 step; upgradeToVersion10 also calls it again and ignores its return value. The
     * vault is cleared first, and a failure there is only printed.
     */
    private int addAuthenticationTypeColumn(SQLiteDatabase db) {
        try {
            TokenVault.deleteVault(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w(DEBUG_TAG, "Upgrading database from version 6 to version 7");
        // Add the column to LSPS
        try {
            db.execSQL("ALTER TABLE lsp_saas_details ADD COLUMN authenticationtype TEXT");
            // Runs only if the ALTER succeeded. It sets every existing LSP row to the oauth2Auth
            // value, so a rerun on a database that already has the column leaves the stored types
            // unchanged.
            db.execSQL("UPDATE lsp_saas_details SET authenticationtype = '"
                    + ServicesContract.AuthConstants.oauth2Auth + "' ");
        } catch (Exception e) {
            // Column already exists
            Log.w(DEBUG_TAG, " Column authentication type already exists.");
        }
        // Rebuild the capabilities tables to change the data type of several columns
        rebuildIppCapabilities(db);
        // Both rebuilds create temp_alter_table without IF NOT EXISTS, so they need that name to
        // be free; each one renames the table away before the next starts.
        rebuildLspCapabilitiesWithDefaults(db);
        return 7;
    }

    private int addPaperSourceColumn(SQLiteDatabase db) {
        Log.w(DEBUG_TAG, "Upgrading database from version 7 to version 8");
        // Rebuild the capabilities tables; paper source support ends up as the last IPP capabilities column
        rebuildIppCapabilities(db);
        // This LSP rebuild again leaves out supports_server_release; rebuildLspCapabilities in the
        // 8 to 9 step adds it back.
        rebuildLspCapabilitiesWithDefaults(db);
        // Add the paper source option and default it to an empty string
        try {
            db.execSQL("ALTER TABLE ipp_print_options ADD COLUMN paper_source TEXT");
        } catch (Exception e) {
            // Column already exists
            Log.w("Column exists", "paper_source");
        }
        // Runs outside the try, so it runs whether the column was just added or already existed,
        // and it resets paper_source to an empty string on every IPP options row.
        db.execSQL("UPDATE ipp_print_options SET paper_source = '' ");
        // Mark every IPP printer as capable of paper source selection
        db.execSQL("UPDATE ipp_print_capabilities SET supports_paper_source = 1");
        return 8;
    }

    private int upgradeToVersion9(SQLiteDatabase db) {
        // Rebuild the LSP capabilities table with the new capability columns
        Log.w(DEBUG_TAG, "Upgrading database from version 8 to version 9");
        // Adds supports_server_release and the four newer columns to lsp_saas_capabilities and
        // fills them from each service's type.
        rebuildLspCapabilities(db);
        return 9;
    }

    private int upgradeToVersion10(SQLiteDatabase db) {
        // When coming from version 9, re-run the schema changes of versions 6 to 9
        Log.w(DEBUG_TAG, "Upgrading database from version 9 to version 10");
        // Clears any temp_alter_table left behind so that the rebuilds below can create it again.
        db.execSQL("DROP TABLE IF EXISTS temp_alter_table");
        // Only a database that started this pass at 9 reruns the 6 to 9 steps. For example,
        // starting at 8, previousVersion is 8 and those steps already ran in this pass, so only
        // the drop above happens. A rerun also clears the vault again through
        // addAuthenticationTypeColumn.
        if (previousVersion == 9) {
            addAuthenticationTypeColumn(db);
            addPaperSourceColumn(db);
            upgradeToVersion9(db);
        }
        return 10;
    }

    /**
     * Builds the database from scratch.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.d(DEBUG_TAG, "onCreate");
        // Runs only when no database file exists yet, or from the upgrade fallback paths, so
        // createDatabase must always produce the full current schema.
        createDatabase(db);

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.d(DEBUG_TAG, "onUpgrade");
        // Must be set before the chain starts, because upgradeToVersion10 reads it while the chain
        // is running.
        previousVersion = oldVersion;
        try {
            // The framework runs onUpgrade inside its own transaction and stores version 19 once
            // this method returns. Because every exception is caught here, that version is
            // recorded even after the fallback below.
            upgradeDatabase(db, oldVersion, newVersion);
        } catch (Exception e) {
            // Fallback for any failed step: the legacy printers table is dropped, the full schema
            // is recreated empty, and the vault is deleted. Each action has its own try block, so
            // one failure does not skip the next.
            e.printStackTrace();
            try {
                db.execSQL("DROP TABLE IF EXISTS printers");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // createDatabase drops and recreates every service table, so all services stored
                // before the failure are lost.
                onCreate(db);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try{
                TokenVault.deleteVault(context);
            }catch(Exception e4){
                e4.printStackTrace();
            }
        }
    }

    // Creates the service tables during the upgrade from version 4 to version 5
    private void createInitialTables(SQLiteDatabase db) {
        // Create the lookup table
        db.execSQL("CREATE TABLE service_lookup (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT);");
        // Create the tables for the IPP Direct services
        db.execSQL("CREATE TABLE ipp_print_details (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,type TEXT,address TEXT,`temporary` INTEGER,is_third_party INTEGER);");
        db.execSQL("CREATE TABLE ipp_print_options (_id INTEGER PRIMARY KEY,copies INTEGER,color INTEGER,nup INTEGER,duplex TEXT,collation INTEGER,bango_id TEXT);");
        db.execSQL("CREATE TABLE ipp_print_capabilities (_id INTEGER PRIMARY KEY,supports_copies INTEGER,supports_color INTEGER,supports_nup INTEGER,supports_duplex INTEGER,supports_collation INTEGER,supports_bango INTEGER);");
        // Create the tables for the LSP SAAS services
        db.execSQL("CREATE TABLE lsp_saas_details (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,type TEXT,`temporary` INTEGER,is_third_party INTEGER,authserver TEXT,homeserver TEXT,userid TEXT,userdata BLOB,accesstoken BLOB);");
        db.execSQL("CREATE TABLE lsp_saas_options (_id INTEGER PRIMARY KEY,copies INTEGER,color INTEGER,nup INTEGER,duplex TEXT,collation INTEGER,delete_on_server INTEGER);");
        db.execSQL("CREATE TABLE lsp_saas_capabilities (_id INTEGER PRIMARY KEY,supports_copies INTEGER,supports_color INTEGER,supports_nup INTEGER,supports_duplex INTEGER,supports_collation INTEGER,supports_delete_on_server INTEGER,supports_third_party INTEGER,supports_cloud_services INTEGER,supports_print_release INTEGER,supports_server_release INTEGER);");
        // Create the tables for the Google docs connector
        db.execSQL("CREATE TABLE google_docs_details (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,type TEXT,`temporary` INTEGER,is_third_party INTEGER,userid TEXT,accesstoken BLOB,refreshtoken BLOB);");
        db.execSQL("CREATE TABLE google_docs_options (_id INTEGER PRIMARY KEY,convert_to_google_docs INTEGER);");
        db.execSQL("CREATE TABLE google_docs_capabilities (_id INTEGER PRIMARY KEY,supports_convert_to_google_docs INTEGER);");
    }

    // Recreates IPP capabilities with the correct column types
    private void rebuildIppCapabilities(SQLiteDatabase db) {
        // Create a temporary table and populate it with the info we want
        db.execSQL("CREATE TABLE temp_alter_table (_id INTEGER PRIMARY KEY,supports_copies TEXT,supports_color TEXT,supports_nup TEXT,supports_duplex TEXT,supports_collation TEXT,supports_bango INTEGER,supports_paper_source INTEGER);");
        // Paper source is not copied; it is filled in below
        db.execSQL("INSERT INTO temp_alter_table (_id,supports_copies,supports_color,supports_nup,supports_duplex,supports_collation,supports_bango) SELECT _id,supports_copies,supports_color,supports_nup,supports_duplex,supports_collation,supports_bango FROM ipp_print_capabilities");
        // Drop and rename
        db.execSQL("DROP TABLE ipp_print_capabilities");
        // The temp table's capability columns have TEXT affinity, so integer 1 and 0 copied from
        // the old table are stored as '1' and '0', which the text comparisons below rely on. Other
        // values, such as NULL, are left as they were. The rename frees temp_alter_table for the
        // next rebuild.
        db.execSQL("ALTER TABLE temp_alter_table RENAME TO ipp_print_capabilities");
        // change the capabilities to be supported instead of 1 or zero
        db.execSQL("UPDATE ipp_print_capabilities SET supports_color = '" + ServiceStateNames.submitUpdateStateName
                + "' WHERE supports_color = '1';");
        // Maps the stored flags to state names: '1' becomes submitUpdateStateName and '0' becomes
        // unavailableStateName for each of the five capabilities.
        db.execSQL("UPDATE ipp_print_capabilities SET supports_color = '" + ServiceStateNames.unavailableStateName
                + "' WHERE supports_color = '0';");
        db.execSQL("UPDATE ipp_print_capabilities SET supports_collation = '" + ServiceStateNames.submitUpdateStateName
                + "' WHERE supports_collation = '1';");
        db.execSQL("UPDATE ipp_print_capabilities SET supports_collation = '" + ServiceStateNames.unavailableStateName
                + "' WHERE supports_collation = '0';");
        db.execSQL("UPDATE ipp_print_capabilities SET supports_copies = '" + ServiceStateNames.submitUpdateStateName
                + "' WHERE supports_copies = '1';");
        db.execSQL("UPDATE ipp_print_capabilities SET supports_copies = '" + ServiceStateNames.unavailableStateName
                + "' WHERE supports_copies = '0';");
        db.execSQL("UPDATE ipp_print_capabilities SET supports_duplex = '" + ServiceStateNames.submitUpdateStateName
                + "' WHERE supports_duplex = '1';");
        db.execSQL("UPDATE ipp_print_capabilities SET supports_duplex = '" + ServiceStateNames.unavailableStateName
                + "' WHERE supports_duplex = '0';");
        db.execSQL("UPDATE ipp_print_capabilities SET supports_nup = '" + ServiceStateNames.submitUpdateStateName
                + "' WHERE supports_nup = '1';");
        db.execSQL("UPDATE ipp_print_capabilities SET supports_nup = '" + ServiceStateNames.unavailableStateName
                + "' WHERE supports_nup = '0';");
        // supports_paper_source is not in the INSERT column list, so every copied row starts with
        // NULL here and ends with 1.
        db.execSQL("UPDATE ipp_print_capabilities SET supports_paper_source = 1 WHERE supports_paper_source IS NULL;");
    }

    // Rebuilds the supports LSP SAAS capabilities tables
    private void rebuildLspCapabilities(SQLiteDatabase db) {
        // Create a temporary table and populate it with the info we want
        db.execSQL("CREATE TABLE temp_alter_table (_id INTEGER PRIMARY KEY,supports_copies TEXT,supports_color TEXT,supports_nup TEXT,supports_duplex TEXT,supports_collation TEXT,supports_delete_on_server INTEGER,supports_third_party INTEGER,supports_cloud_services INTEGER,supports_print_release INTEGER,supports_server_release INTEGER,supports_quota INTEGER,supports_delegates INTEGER,supports_title TEXT,supports_description TEXT);");
        // The new columns are not copied from the old table; they are filled in below
        db.execSQL("INSERT INTO temp_alter_table (_id,supports_copies,supports_color,supports_nup,supports_duplex,supports_collation,supports_delete_on_server,supports_third_party,supports_cloud_services,supports_print_release) SELECT _id,supports_copies,supports_color,supports_nup,supports_duplex,supports_collation,supports_delete_on_server,supports_third_party,supports_cloud_services,supports_print_release FROM lsp_saas_capabilities");
        // Drop and rename
        db.execSQL("DROP TABLE lsp_saas_capabilities");
        // The old table must be dropped before the rename because the new table takes its name.
        db.execSQL("ALTER TABLE temp_alter_table RENAME TO lsp_saas_capabilities");
        // supports_server_release was not copied, so every row gets 0. The new columns are then
        // set in order: first defaultName everywhere, then oauth2Name for LSPSAAS services, then
        // defaultName again for LSPPREMISE services. The blanket update must come first, or it
        // would overwrite the per-type values.
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_server_release = 0");
        // Default all the new values
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_quota = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_delegates = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_title = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_description = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "'");
        // Set the new values to be oauth2Name for LSPSAAS services
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_quota = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "', supports_delegates = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "', supports_title = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "', supports_description = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name
                + "' WHERE _id IN (SELECT _id FROM lsp_saas_details WHERE type = 'LSPSAAS');");
        // Set the premise values to disabled
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_quota = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_delegates = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_title = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_description = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName
                + "' WHERE _id IN (SELECT _id FROM lsp_saas_details WHERE type = 'LSPPREMISE');");
    }

    // Rebuilds the LSP SAAS capabilities table and converts the 1/0 capability values
    private void rebuildLspCapabilitiesWithDefaults(SQLiteDatabase db) {
        // using a temp table, drop all the columns in the capabilities table.  Afterwards re-query and add
        // the proper column values
        db.execSQL("CREATE TABLE temp_alter_table (_id INTEGER PRIMARY KEY,supports_copies TEXT,supports_color TEXT,supports_nup TEXT,supports_duplex TEXT,supports_collation TEXT,supports_delete_on_server INTEGER,supports_third_party INTEGER,supports_cloud_services INTEGER,supports_print_release INTEGER,supports_quota INTEGER,supports_delegates INTEGER,supports_title TEXT,supports_description TEXT);");
        // The new columns are not copied from the old table; they are filled in below
        db.execSQL("INSERT INTO temp_alter_table (_id,supports_copies,supports_color,supports_nup,supports_duplex,supports_collation,supports_delete_on_server,supports_third_party,supports_cloud_services,supports_print_release) SELECT _id,supports_copies,supports_color,supports_nup,supports_duplex,supports_collation,supports_delete_on_server,supports_third_party,supports_cloud_services,supports_print_release FROM lsp_saas_capabilities");
        // Drop and rename
        db.execSQL("DROP TABLE lsp_saas_capabilities");
        // This temp table has no supports_server_release column, so this rebuild removes that
        // column until rebuildLspCapabilities adds it back.
        db.execSQL("ALTER TABLE temp_alter_table RENAME TO lsp_saas_capabilities");
        // change the capabilities to be supported instead of 1 or zero
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_color = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "' WHERE supports_color = '1';");
        // For LSP capabilities the flags map to authentication type names: '1' becomes oauth2Name
        // and '0' becomes defaultName. This works for the same TEXT affinity reason as in the IPP
        // rebuild.
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_color = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "' WHERE supports_color = '0';");
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_collation = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "' WHERE supports_collation = '1';");
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_collation = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "' WHERE supports_collation = '0';");
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_copies = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "' WHERE supports_copies = '1';");
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_copies = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "' WHERE supports_copies = '0';");
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_duplex = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "' WHERE supports_duplex = '1';");
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_duplex = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "' WHERE supports_duplex = '0';");
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_nup = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "' WHERE supports_nup = '1';");
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_nup = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "' WHERE supports_nup = '0';");
        // Default all the new values
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_quota = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_delegates = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_title = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_description = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "'");
        // Set the new values to be oauth2Name for LSPSAAS services
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_quota = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "', supports_delegates = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "', supports_title = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name + "', supports_description = '"
                + ServicesContract.AuthConstants.AuthTypeNames.oauth2Name
                + "' WHERE _id IN (SELECT _id FROM lsp_saas_details WHERE type = 'LSPSAAS');");
        // Set the premise values to disabled
        db.execSQL("UPDATE lsp_saas_capabilities SET supports_quota = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_delegates = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_title = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName + "', supports_description = '"
                + ServicesContract.AuthConstants.AuthTypeNames.defaultName
                + "' WHERE _id IN (SELECT _id FROM lsp_saas_details WHERE type = 'LSPPREMISE');");
    }

    /**
     * Builds the version 19 schema from scratch. Each statement has its own try block, so a
     * failure is logged and the remaining tables are still attempted. Because fresh installs never
     * run upgradeDatabase, any column a new step adds must also appear here.
     */
    private void createDatabase(SQLiteDatabase db) {
        Log.d(DEBUG_TAG, "createDatabaseVersion19");
        // Holds the text of the statement being run. It is printed only when creating
        // ipp_print_details fails.
        String query = "";
        try {
            query = "DROP TABLE IF EXISTS service_lookup";
            // Dropping first lets this method also reset a database that already has tables, as in
            // the upgrade fallback paths.
            db.execSQL("DROP TABLE IF EXISTS service_lookup");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE service_lookup NOT OK");
        }
        try {
            query = "CREATE TABLE service_lookup (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT);";
            db.execSQL("CREATE TABLE service_lookup (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE service_lookup NOT OK");
        }
        try {
            query = "DROP TABLE IF EXISTS ipp_print_details";
            db.execSQL("DROP TABLE IF EXISTS ipp_print_details");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE ipp_print_details NOT OK");
        }
        try {
            query = "CREATE TABLE ipp_print_details (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,type TEXT,address TEXT,temporary INTEGER,is_third_party INTEGER,is_default INTEGER,product_name TEXT,family INTEGER,mfp INTEGER);";
            // The details tables in this schema include is_default, product_name, family and mfp,
            // which older databases gain through the 11 to 12 and 13 to 14 steps.
            db.execSQL("CREATE TABLE ipp_print_details (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,type TEXT,address TEXT,temporary INTEGER,is_third_party INTEGER,is_default INTEGER,product_name TEXT,family INTEGER,mfp INTEGER);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "query = " + query);
            Log.d(DEBUG_TAG, "CREATE TABLE ipp_print_details NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS ipp_print_options");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE ipp_print_options NOT OK");
        }
        try {
            // Includes paper_source, paper_size and the staple, hole punch and output bin columns
            // that older databases gain through the 7 to 8, 10 to 11 and 16 to 17 steps.
            db.execSQL("CREATE TABLE ipp_print_options (_id INTEGER PRIMARY KEY,copies INTEGER,color INTEGER,nup INTEGER,duplex TEXT,collation INTEGER,bango_id TEXT,paper_source TEXT,paper_size TEXT,staple TEXT,hole_punch TEXT,output_bin TEXT,paper_sources TEXT,staple_options TEXT,hole_punch_options TEXT,output_bin_options TEXT);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE ipp_print_options NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS ipp_print_capabilities");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE ipp_print_capabilities NOT OK");
        }
        try {
            // Capability flags are TEXT here, as in the rebuilt tables, and
            // document_format_support and the staple, hole punch and output bin flags are
            // included.
            db.execSQL("CREATE TABLE ipp_print_capabilities (_id INTEGER PRIMARY KEY,supports_copies TEXT,supports_color TEXT,supports_nup TEXT,supports_duplex TEXT,supports_collation TEXT,supports_bango INTEGER,supports_paper_source INTEGER,document_format_support TEXT,supports_staple INTEGER,supports_hole_punch INTEGER,supports_output_bin INTEGER);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE ipp_print_capabilities NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS ipp_print_paper_sizes");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE ipp_print_paper_sizes NOT OK");
        }
        try {
            // One row of paper size data per IPP service, matching the table that
            // addPaperSizeColumn creates on older databases.
            db.execSQL("CREATE TABLE ipp_print_paper_sizes (_id INTEGER PRIMARY KEY,paper_sizes TEXT);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE ipp_print_paper_sizes NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS lsp_saas_details");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE lsp_saas_details NOT OK");
        }
        try {
            // Includes certchain, authenticationtype, the domain columns and the version columns
            // that the 5 to 6, 6 to 7, 16 to 17 and 17 to 18 steps add.
            db.execSQL("CREATE TABLE lsp_saas_details (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,type TEXT,temporary INTEGER,is_third_party INTEGER,is_default INTEGER,authserver TEXT,homeserver TEXT,userid TEXT,userdata BLOB,accesstoken BLOB,certchain TEXT,authenticationtype TEXT,domain_supported INTEGER,domain_list TEXT,domain_default TEXT,current_version TEXT,supported_versions TEXT,refresh_token BLOB);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE lsp_saas_details NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS lsp_saas_options");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE lsp_saas_options NOT OK");
        }
        try {
            db.execSQL("CREATE TABLE lsp_saas_options (_id INTEGER PRIMARY KEY,copies INTEGER,color INTEGER,nup INTEGER,duplex TEXT,collation INTEGER,delete_on_server INTEGER);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE lsp_saas_options NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS lsp_saas_capabilities");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE lsp_saas_capabilities NOT OK");
        }
        try {
            // Same columns as the table that rebuildLspCapabilities produces in the 8 to 9 step,
            // including supports_server_release.
            db.execSQL("CREATE TABLE lsp_saas_capabilities (_id INTEGER PRIMARY KEY,supports_copies TEXT,supports_color TEXT,supports_nup TEXT,supports_duplex TEXT,supports_collation TEXT,supports_delete_on_server INTEGER,supports_third_party INTEGER,supports_cloud_services INTEGER,supports_print_release INTEGER,supports_server_release INTEGER,supports_quota INTEGER,supports_delegates INTEGER,supports_title TEXT,supports_description TEXT);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE lsp_saas_capabilities NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS google_docs_details");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE google_docs_details NOT OK");
        }
        try {
            db.execSQL("CREATE TABLE google_docs_details (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,type TEXT,temporary INTEGER,is_third_party INTEGER,is_default INTEGER,userid TEXT,accesstoken BLOB,refreshtoken BLOB);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE google_docs_details NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS google_docs_options");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE google_docs_options NOT OK");
        }
        try {
            db.execSQL("CREATE TABLE google_docs_options (_id INTEGER PRIMARY KEY,convert_to_google_docs INTEGER);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE google_docs_options NOT OK");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS google_docs_capabilities");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "DROP TABLE google_docs_capabilities NOT OK");
        }
        try {
            db.execSQL("CREATE TABLE google_docs_capabilities (_id INTEGER PRIMARY KEY,supports_convert_to_google_docs INTEGER);");
        } catch (Exception e) {
            Log.d(DEBUG_TAG, "CREATE TABLE google_docs_capabilities NOT OK");
        }
    }

    /**
     * The 10 to 11 step. The ALTER may fail if the column already exists, and that failure is only
     * logged.
     */
    private int addPaperSizeColumn(SQLiteDatabase db) {
        // Add the paper size option and the paper sizes table
        try {
            db.execSQL("ALTER TABLE ipp_print_options ADD COLUMN paper_size TEXT");
        } catch (Exception e) {
            // Column already exists
            Log.w("Column exists", "paper_size");
        }
        // Runs whether or not the column was just added, so every IPP options row ends up with an
        // empty paper_size.
        db.execSQL("UPDATE ipp_print_options SET paper_size = '' ");
        // Has no try block and no IF NOT EXISTS, so if ipp_print_paper_sizes already exists, the
        // exception reaches onUpgrade and all tables are rebuilt.
        db.execSQL("CREATE TABLE ipp_print_paper_sizes (_id INTEGER PRIMARY KEY,paper_sizes TEXT);");
        return 11;
    }

}
