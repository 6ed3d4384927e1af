/*
 * Opens, repairs and hands out the single SQLiteDatabase behind the key-value table, stored in a
 * file named "app." + dbName + ".db". getDatabase opens a writable connection under a lock. If
 * opening throws SQLiteException it makes one more attempt after deleting the file, then makes
 * sure the table exists and caps the file at 50 MiB. closeDatabase releases the connection under
 * the same lock, so the next getDatabase reopens it. getDatabase returns null when both attempts
 * fail.
 */
package com.huawei.fastapp.api.module.storage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;

/**
 * db helper to operate db.
 */
public class StorageDbHelper extends SQLiteOpenHelper {

    /**
     * With version 1 and an empty onUpgrade, no schema migration runs.
     */
    private static final int DB_VERSION = 1;

    private static final int RETRY_DELAY_MS = 30;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, applied through setMaximumSize each time the database
     * is opened.
     */
    private static final long MAX_DB_SIZE = 50 * 1024 * 1024;

    private static final String LOG_TAG = "HwSQLiteOpenHelper";

    private static final String ACTION_DB_CREATED = "action_storage_db_created";

    public static final String TABLE_NAME = "app_storage";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    /**
     * Holds the same name as TABLE_NAME; the adapter uses both constants for the same table.
     */
    public static final String STORAGE_TABLE = "app_storage";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + STORAGE_TABLE +
            " (" + COLUMN_KEY + " TEXT PRIMARY KEY," + COLUMN_VALUE + " TEXT NOT NULL)";

    /**
     * Guards database. It also serves as the monitor for the retry wait, which releases the lock
     * during the delay.
     */
    private final Object lock = new Object();
    private Context context;
    private SQLiteDatabase database;
    private String databaseName;

    public StorageDbHelper(Context context, String dbName) {
        super(context, "app." + dbName + ".db", null, DB_VERSION);
        this.context = context;
        this.databaseName = "app." + dbName + ".db";
    }

    public void closeDatabase() {
        synchronized (lock) {
            // A non-null database that is already closed is left in place; ensureDatabase reopens
            // it because it checks isOpen.
            if (database == null) {
                return;
            }
            if (database.isOpen()) {
                database.close();
                database = null;
            }
        }
    }

    private boolean deleteDatabase() {
        // Closes first so the file is not held open. When reached from ensureDatabase, this
        // re-enters the same lock, which Java monitors allow.
        closeDatabase();
        return context.deleteDatabase(databaseName);
    }

    private void ensureDatabase() {
        synchronized (lock) {
            if (database != null && database.isOpen()) {
                return;
            }
            // Two attempts. The first opens the file as it is. If that throws, the second deletes
            // the file first, losing every stored pair, then opens a fresh one, which runs
            // onCreate.
            int retryCount = 2;
            int count = 0;
            while (count < retryCount) {
                try {
                    // on retry, drop the database file before reopening
                    if (count > 0) {
                        deleteDatabase();
                    }
                    database = getWritableDatabase();
                    break;
                } catch (SQLiteException e) {
                    FastAppLog.error("ensureDatabase err.");
                    try {
                        // wait on the lock, rather than sleep, lets closeDatabase run during the
                        // 30 ms pause. An interrupt restores the flag, and the loop still goes on
                        // to the next attempt.
                        lock.wait(RETRY_DELAY_MS);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                    }
                }
                count++;
            }
            if (database == null) {
                return;
            }
            // Needed because onCreate runs only when the file is first created; this covers a file
            // that exists without the table.
            ensureTable(database);
            database.setMaximumSize(MAX_DB_SIZE);
        }
    }

    @Nullable
    public SQLiteDatabase getDatabase() {
        ensureDatabase();
        return database;
    }

    private void ensureTable(@NonNull SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // A failure here is only logged, so getDatabase still returns the connection.
            cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '" +
                    STORAGE_TABLE + "'", null);
            if (cursor != null && cursor.getCount() > 0) {
                return;
            }
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Exception e) {
            FastAppLog.warn(LOG_TAG, "create table failed.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        // The creation broadcast goes out only when a debug server can be reached.
        if (WXEnvironment.getDebugServerConnectable()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DB_CREATED));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
