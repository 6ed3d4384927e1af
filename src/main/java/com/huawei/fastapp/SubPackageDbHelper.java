/*
 * Creates, drops and checks pairs of tables in subPackages.db. For a base name such as "app", it
 * manages app_sub, holding sub-package entries keyed by sub_package_name, and app_hash, holding
 * hashes keyed by file_index. All three public methods share one cached SQLiteDatabase, set by
 * onCreate or opened through getWritableDatabase on first use. Each method logs any failure
 * through HbsLogger instead of throwing it.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SubPackageDbHelper extends SQLiteOpenHelper {

    /**
     * Cached handle shared by all table operations; it is filled lazily by the first call that
     * finds it null.
     */
    private SQLiteDatabase database;

    private static final String DB_NAME = "subPackages.db";

    private static final int DB_VERSION = 1;

    public SubPackageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Replaces both tables inside one transaction. Each is dropped if present and then created
     * empty, so rows from earlier runs are lost. If any statement throws, setTransactionSuccessful
     * is skipped and endTransaction rolls back all four statements.
     */
    public void createTables(String tableName) {
        String subTableName = tableName + "_sub";
        String hashTableName = tableName + "_hash";
        if (database == null) {
            database = getWritableDatabase();
        }
        try {
            database.beginTransaction();
            database.execSQL("drop table if exists " + subTableName);
            String command = "create table " + subTableName +
                    "(sub_package_name text primary key,sub_package_index integer,length integer,offset integer,status integer)";
            database.execSQL(command);
            database.execSQL("drop table if exists " + hashTableName);
            command = "create table " + hashTableName +
                    "(file_index integer primary key,hash text)";
            database.execSQL(command);
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            HbsLogger.logError("failed to create database table");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Drops both tables in one transaction; "if exists" makes a missing table no error.
     */
    public void dropTables(String tableName) {
        String subTableName = tableName + "_sub";
        String hashTableName = tableName + "_hash";
        if (database == null) {
            database = getWritableDatabase();
        }
        try {
            database.beginTransaction();
            database.execSQL("drop table if exists " + subTableName);
            database.execSQL("drop table if exists " + hashTableName);
            database.setTransactionSuccessful();
        } catch (Throwable t) {
            HbsLogger.logError("failed to delete database table");
        } finally {
            database.endTransaction();
        }
    }

    public boolean hasTable(String tableName) {
        if (database == null) {
            database = getWritableDatabase();
        }
        Cursor cursor = null;
        try {
            // Counts sqlite_master entries of type table whose name equals the trimmed argument. A
            // count above zero means the table exists.
            cursor = database.rawQuery("select count(*) as c from Sqlite_master where type =" + "'table' and name = ? ", new String[] {tableName.trim()});
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                return true;
            }
                return false;
        } catch (Throwable e) {
            // Any failure, including a null name that throws on trim, ends in the false return
            // below.
            HbsLogger.logError("failed to query table from database");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        HbsLogger.logDebug("create sqlite database now");
        // Keeps the database that SQLite passes on first creation, so later calls reuse it. No
        // tables are created here; they come only from createTables.
        this.database = database;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
