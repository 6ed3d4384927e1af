/*
 * Keeps a per-package table of permission states in a local SQLite file, with one row per package
 * name and one integer column per permission. Callers go through getDatabase, which opens the file
 * only when needed, recreates it once if opening fails, makes sure the table exists and applies
 * the size limit. closeDatabase drops the handle so the next call reopens it. onUpgrade brings
 * older files up to date by adding columns, while onCreate writes the full current schema. The
 * open handle and the size limit are shared state, guarded by synchronizing on the instance.
 */
package com.huawei.fastapp.api.permission;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastAppLog;

public class PermissionDatabase extends SQLiteOpenHelper {
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String PERMISSION_ACCESS_FINE_LOCATION = "ACCESS_FINE_LOCATION";
    public static final String PERMISSION_CAMERA = "CAMERA";
    public static final String PERMISSION_NOTIFICATION = "NOTIFYCATION";
    public static final String PERMISSION_READ_CONTACT = "READ_CONTACT";
    public static final String PERMISSION_READ_PHONE_STATE = "READ_PHONE_STATE";
    public static final String PERMISSION_RECORD_AUDIO = "RECORD_AUDIO";
    public static final String PERMISSION_WRITE_CALENDAR = "WRITE_CALENDAR";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "WRITE_EXTERNAL_STORAGE";
    public static final int MODE_ONCE = 1;
    public static final int MODE_ALWAYS = 2;
    public static final int STATUS_ALLOW = 1;
    public static final int STATUS_ASK = 3;
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_DENY = 2;
    public static final String TABLE_NAME = "rpkPer";
    /**
     * Every permission column defaults to 0, the value of STATUS_DEFAULT, except the notification
     * column, which defaults to 1, the same value as STATUS_ALLOW. These columns must match the
     * ones onUpgrade adds, so that new and upgraded files end up with the same shape.
     */
    private static final String CREATE_TABLE_SQL = (("CREATE TABLE IF NOT EXISTS " + TABLE_NAME) + " (" + COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY, " + PERMISSION_READ_PHONE_STATE + " INTEGER DEFAULT 0, " + PERMISSION_CAMERA + " INTEGER DEFAULT 0, " + PERMISSION_ACCESS_FINE_LOCATION + " INTEGER DEFAULT 0, " + PERMISSION_RECORD_AUDIO + " INTEGER DEFAULT 0, " + PERMISSION_WRITE_CALENDAR + " INTEGER DEFAULT 0, " + PERMISSION_NOTIFICATION + " INTEGER DEFAULT 1, " + PERMISSION_READ_CONTACT + " INTEGER DEFAULT 0, " + PERMISSION_WRITE_EXTERNAL_STORAGE + " INTEGER DEFAULT 0)");
    private static final int DB_VERSION = 4;
    private static final String DATABASE_NAME = "engine.com.hauwei.fastapp.permission.db";
    private static final String LOG_TAG = "PerSQLiteOpenHelper";
    private static final int RETRY_DELAY_MS = 30;
    private Context context;
    private SQLiteDatabase database;
    /**
     * 52428800 bytes is 50 × 1024 × 1024, or 50 MiB; ensureDatabase applies it again on each open.
     */
    private long maxSize = 52428800L;

    public PermissionDatabase(Context context) {
        super(context, DATABASE_NAME, null, 4);
        this.context = context;
    }

    private void addNotificationColumn(SQLiteDatabase db) {
        db.execSQL(new StringBuilder(64).append("alter table ").append(TABLE_NAME).append(" add ").append(PERMISSION_NOTIFICATION).append(" INTEGER DEFAULT 1").toString());
    }

    private void addReadContactColumn(SQLiteDatabase db) {
        db.execSQL(new StringBuilder(64).append("alter table ").append(TABLE_NAME).append(" add ").append(PERMISSION_READ_CONTACT).append(" INTEGER DEFAULT 0").toString());
    }

    private void addWriteExternalStorageColumn(SQLiteDatabase db) {
        db.execSQL(new StringBuilder(64).append("alter table ").append(TABLE_NAME).append(" add ").append(PERMISSION_WRITE_EXTERNAL_STORAGE).append(" INTEGER DEFAULT 0").toString());
    }

    /**
     * The value is stored so that later opens in ensureDatabase use it, and it is applied to the
     * current handle at once if one exists.
     */
    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        if (this.database != null) {
            this.database.setMaximumSize(maxSize);
        }
    }

    /**
     * Returns null when both open attempts in ensureDatabase fail.
     */
    @Nullable
    public synchronized SQLiteDatabase getDatabase() {
        ensureDatabase();
        return this.database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * The steps add up rather than exclude each other: a file at version 1 gets all three columns,
     * one at version 2 gets the contact and storage columns, and one at version 3 gets only the
     * storage column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 1) {
            FastAppLog.debug(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addNotificationColumn(db);
        }
        if (oldVersion <= 2) {
            FastAppLog.debug(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addReadContactColumn(db);
        }
        if (oldVersion <= 3) {
            FastAppLog.debug(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addWriteExternalStorageColumn(db);
        }
    }

    /**
     * Setting the field to null makes ensureDatabase open a fresh handle on the next getDatabase
     * call.
     */
    public synchronized void closeDatabase() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
            this.database = null;
        }
    }

    /**
     * Closes the database first so the handle is released before the file is removed.
     */
    private boolean deleteDatabase() {
        closeDatabase();
        return this.context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Opens the database, deleting and recreating the file once if opening fails.
     */
    private synchronized void ensureDatabase() {
        // Does nothing while a handle is already open, so repeated calls are cheap.
        if (this.database == null || !this.database.isOpen()) {
            int tries = 0;
            while (tries < 2) {
                try {
                    // The second attempt starts from a freshly deleted file, which loses all
                    // stored rows but lets onCreate rebuild the schema.
                    if (tries > 0) {
                        deleteDatabase();
                    }
                    this.database = getWritableDatabase();
                    break;
                } catch (SQLiteException sQLiteException) {
                    FastAppLog.error(LOG_TAG, "ensureDatabase getWritableDatabase EXCEPTION: " + sQLiteException.toString());
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                    }
                    tries++;
                }
            }
            // The table check runs even after a successful open, in case the file exists without
            // the table.
            if (this.database != null) {
                createTableIfNotExists(this.database);
                this.database.setMaximumSize(this.maxSize);
            }
        }
    }

    private void createTableIfNotExists(@NonNull SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // The query against sqlite_master returns a row only when the table exists, so no row
            // means the create statement runs. Failures are logged and swallowed, and the cursor
            // is closed in every case.
            cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = 'rpkPer'", null);
            if (cursor == null || cursor.getCount() <= 0) {
                db.execSQL(CREATE_TABLE_SQL);
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "createTableIfNotExists EXCEPTION :" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
