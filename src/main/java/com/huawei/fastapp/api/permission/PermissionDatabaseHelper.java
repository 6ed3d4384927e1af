/*
 * Owns the SQLite file that stores one row per package name in table rpkPer, with one integer
 * column per permission key. Callers get a connection through getDatabase, which under this
 * object's lock reuses the cached open connection or opens one via ensureDatabase. ensureDatabase
 * retries once after deleting the file, then makes sure the table exists and applies the size cap.
 * A fresh file gets the full CREATE_TABLE_SQL, while an older file is brought forward by onUpgrade
 * adding columns in version order. closeDatabase and setMaxSize share the same lock and the same
 * cached connection field.
 */
package com.huawei.fastapp.api.permission;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;

/**
 * 数据库操作对象
 */
public class PermissionDatabaseHelper extends SQLiteOpenHelper {
    /**
     * DATABASE_NAME
     */
    private static final String DATABASE_NAME = "engine.com.hauwei.fastapp.permission.db";

    /**
     * Full current schema, used for new files and whenever the table is found missing; the
     * packageName primary key allows one row per package. Every permission column starts at 0
     * except NOTIFYCATION at 1 and SILENT_NOTIFYCATION at 2, and the upgrade helpers add their
     * columns with the same defaults so that upgraded and new files agree.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS rpkPer "
        + "(packageName TEXT PRIMARY KEY, "
        + "READ_PHONE_STATE INTEGER DEFAULT 0, CAMERA INTEGER DEFAULT 0, "
        + "ACCESS_FINE_LOCATION INTEGER DEFAULT 0, RECORD_AUDIO INTEGER DEFAULT 0, "
        + "WRITE_CALENDAR INTEGER DEFAULT 0, "
        + "NOTIFYCATION INTEGER DEFAULT 1, SILENT_NOTIFYCATION INTEGER DEFAULT 2, "
        + "READ_CONTACT INTEGER DEFAULT 0, WRITE_EXTERNAL_STORAGE INTEGER DEFAULT 0,"
        + "ACTIVITY_RECOGNITION INTEGER DEFAULT 0, CAR_INFO_VIN INTEGER DEFAULT 0,"
        + "STORAGE_READ INTEGER DEFAULT 0)";

    /**
     * These names must match the identifiers in CREATE_TABLE_SQL and the upgrade helpers.
     * KEY_CAR_INFO is not a column: PermissionDialogs uses it as the app-property key when it
     * looks up the reason text for CAR_INFO_VIN.
     */
    public static final String TABLE_NAME = "rpkPer";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_CAR_INFO_VIN = "CAR_INFO_VIN";
    public static final String KEY_CAR_INFO = "CAR_INFO";
    public static final String COLUMN_READ_PHONE_STATE = "READ_PHONE_STATE";
    public static final String COLUMN_CAMERA = "CAMERA";
    public static final String COLUMN_ACCESS_FINE_LOCATION = "ACCESS_FINE_LOCATION";
    public static final String COLUMN_RECORD_AUDIO = "RECORD_AUDIO";
    public static final String COLUMN_STORAGE_READ = "STORAGE_READ";

    public static final String COLUMN_WRITE_CALENDAR = "WRITE_CALENDAR";
    public static final String COLUMN_NOTIFYCATION = "NOTIFYCATION";
    public static final String COLUMN_SILENT_NOTIFYCATION = "SILENT_NOTIFYCATION";
    public static final String COLUMN_READ_CONTACT = "READ_CONTACT";
    public static final String COLUMN_WRITE_EXTERNAL_STORAGE = "WRITE_EXTERNAL_STORAGE";
    public static final String COLUMN_ACTIVITY_RECOGNITION = "ACTIVITY_RECOGNITION";

    /**
     * STATE_NONE
     */
    public static final int STATE_NONE = 0;

    /**
     * STATE_ONCE
     */
    public static final int STATE_ONCE = 1;

    /**
     * STATE_ALWAYS
     */
    public static final int STATE_ALWAYS = 2;

    /**
     * STATE_FORBIDDEN
     */
    public static final int STATE_FORBIDDEN = 3;

    /**
     * MODE_ALLOW
     */
    public static final int MODE_ALLOW = 1;

    /**
     * MODE_DENY
     */
    public static final int MODE_DENY = 2;

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. Each new version needs
     * its own oldVersion <= n step there; otherwise existing files lack the new column while
     * CREATE_TABLE_SQL gives it to fresh ones.
     */
    private static final int DATABASE_VERSION = 7;
    private static final int LEGACY_VERSION = 30;
    private static final String LOG_TAG = "PerSQLiteOpenHelper";
    /**
     * Cached connection; it stays null until the first successful open and is reset to null by
     * closeDatabase.
     */
    private SQLiteDatabase database;
    /**
     * Size cap in bytes: 50 * 1024 * 1024 = 52,428,800. It is applied after each open in
     * ensureDatabase and again by setMaxSize.
     */
    private long maxSize = 50L * 1024 * 1024;
    private Context context;

    public PermissionDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Each add...Column helper runs one ALTER TABLE ... ADD with the default used in
     * CREATE_TABLE_SQL. SQLite rejects adding a column that already exists, so each helper may run
     * only from the upgrade step for its version.
     */
    private void addNotificationColumn(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("alter table ")
            .append(TABLE_NAME)
            .append(" add ")
            .append(COLUMN_NOTIFYCATION)
            .append(" INTEGER DEFAULT 1");
        db.execSQL(sb.toString());
    }

    private void addReadContactColumn(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("alter table ")
            .append(TABLE_NAME)
            .append(" add ")
            .append(COLUMN_READ_CONTACT)
            .append(" INTEGER DEFAULT 0");
        db.execSQL(sb.toString());
    }

    /**
     * Also adds CAR_INFO_VIN, but only when HostUtil.isHostApp() is true. A file upgraded from
     * version 3 or lower in a non-host app therefore has no CAR_INFO_VIN column, while a freshly
     * created file always has it.
     */
    private void addWriteExternalStorageColumn(SQLiteDatabase db) {
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("alter table ").append(TABLE_NAME)
            .append(" add ").append(COLUMN_WRITE_EXTERNAL_STORAGE)
            .append(" INTEGER DEFAULT 0");
        db.execSQL(stringBuilder.toString());

        if (HostUtil.isHostApp()) {
            stringBuilder = new StringBuilder(64);
            stringBuilder.append("alter table ").append(TABLE_NAME)
                .append(" add ").append(COLUMN_CAR_INFO_VIN)
                .append(" INTEGER DEFAULT 0");
            db.execSQL(stringBuilder.toString());
        }
    }

    private void addSilentNotificationColumn(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("alter table ")
            .append(TABLE_NAME)
            .append(" add ")
            .append(COLUMN_SILENT_NOTIFYCATION)
            .append(" INTEGER DEFAULT 2");
        db.execSQL(sb.toString());
    }

    private void addActivityRecognitionColumn(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(64);
        sb.append("alter table ")
            .append(TABLE_NAME)
            .append(" add ")
            .append(COLUMN_ACTIVITY_RECOGNITION)
            .append(" INTEGER DEFAULT 0");
        db.execSQL(sb.toString());
    }

    private void addStorageReadColumn(SQLiteDatabase database) {
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("alter table ")
            .append(TABLE_NAME)
            .append(" add ")
            .append(COLUMN_STORAGE_READ)
            .append(" INTEGER DEFAULT 0");
        database.execSQL(stringBuilder.toString());
    }

    /**
     * Queries sqlite_master for a table named rpkPer and runs CREATE_TABLE_SQL only when no row
     * comes back, so the table is restored even on a file whose version is current and for which
     * onCreate never runs. Any exception is logged and swallowed, leaving the caller with a
     * connection whose table may still be missing. The cursor is closed in finally on every path.
     */
    private void createTableIfNotExists(@NonNull SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String querySql = "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '" + TABLE_NAME + "'";

            cursor = db.rawQuery(querySql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                db.execSQL(CREATE_TABLE_SQL);
            }
        } catch (Exception exception) {
            FastLogUtils.e(LOG_TAG, "createTableIfNotExists EXCEPTION :" + exception.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Closes the cached connection first so the file is not held open while Context.deleteDatabase
     * removes it; returns whether the deletion succeeded.
     */
    private boolean deleteDatabase() {
        closeDatabase();
        return context.deleteDatabase(DATABASE_NAME);
    }

    /**
     * Returns at once when an open connection is cached; otherwise it makes at most two tries. The
     * first try opens the existing file. If that throws SQLiteException, the code waits 30 ms, and
     * the second try deletes the file and opens a fresh one, losing every stored permission state.
     * An interrupt during the wait is re-flagged on the thread rather than dropped.
     */
    private synchronized void ensureDatabase() {
        if (database != null && database.isOpen()) {
            return;
        }
        final int maxTry = 2;

        // on a failed open, the database file is deleted before the next try
        for (int i = 0; i < maxTry; i++) {
            try {
                if (i > 0) {
                    deleteDatabase();
                }
                database = getWritableDatabase();
            } catch (SQLiteException exception) {
                FastLogUtils.e(LOG_TAG, "ensureDatabase getWritableDatabase EXCEPTION: " + exception.toString());
                try {
                    Thread.sleep(30);
                } catch (InterruptedException exception1) {
                    Thread.currentThread().interrupt();
                }
                continue;
            }
            break;
        }

        // When no try produced a connection, the table check and the size cap are skipped.
        if (database == null) {
            return;
        }
        createTableIfNotExists(database);
        // Applied after each open so that a new connection gets the current maxSize.
        database.setMaximumSize(maxSize);
    }

    @Override
    public void onCreate(SQLiteDatabase connection) {
        // Runs only for a new file. CREATE_TABLE_SQL already contains every column, so onUpgrade
        // is not needed for it.
        connection.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // each step adds the columns introduced after the old version
        if (oldVersion <= 1) {
            FastLogUtils
                .d(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addNotificationColumn(db);
        }
        if (oldVersion <= 2) {
            FastLogUtils
                .d(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addReadContactColumn(db);
        }
        if (oldVersion <= 3) {
            FastLogUtils
                .d(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addWriteExternalStorageColumn(db);
        }
        if (oldVersion <= 4) {
            FastLogUtils
                .d(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addSilentNotificationColumn(db);
        }
        if (oldVersion <= 5) {
            FastLogUtils
                .d(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addActivityRecognitionColumn(db);
        }
        if (oldVersion <= 6) {
            FastLogUtils
                .d(LOG_TAG, "updating from version " + oldVersion + " to version " + newVersion);
            addStorageReadColumn(db);
        }
    }

    /**
     * Closes the connection and clears the field only if the connection is open; the next
     * getDatabase call reopens it.
     */
    public synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * Get database
     * @return SQLiteDatabase database Object
     */
    @Nullable
    public synchronized SQLiteDatabase getDatabase() {
        // Without a Context no file can be opened, so null is returned. The result is also null
        // when both open tries fail, so callers must check for null.
        if (context == null) {
            return null;
        }
        ensureDatabase();
        return database;
    }

    /**
     * Set database max size
     * @param length the database max size
     */
    public synchronized void setMaxSize(long length) {
        // Stored for later opens and applied at once to the cached connection, if there is one.
        maxSize = length;
        if (database != null) {
            database.setMaximumSize(maxSize);
        }
    }
}
