/*
 * Owns the SQLite database that keeps one prefetch record per package name. Each record holds
 * plain and encrypted prefetch and analyze URLs, an analyze counter and a timestamp. getDatabase
 * opens the database lazily; if opening fails, it deletes the file and retries once, then makes
 * sure the table exists. Triggers refresh the timestamp on update and, after an insert, cap the
 * table at 200 rows by deleting the oldest. closeDatabase releases the handle so the next
 * getDatabase reopens it.
 */
package com.huawei.hbs2.framework.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hbs2.framework.utils.Logger;

/**
 *  DB helper
 *
 */
public class PrefetchDbHelper extends SQLiteOpenHelper {
    /**
     * table name
     */
    public static final String TABLE_PREFETCH = "PREFETCH";

    /**
     * column of package name
     */
    public static final String COLUMN_PACKAGE_NAME = "PACKAGE_NAME";

    /**
     * column of prefetch url.
     */
    public static final String COLUMN_PREFETCH_URL = "PREFETCH_URL";

    /**
     * column of analyze url.
     */
    public static final String COLUMN_ANALYZE_URL = "ANALYZE_URL";

    /**
     * column of prefetch url after encryption.
     */
    public static final String COLUMN_PREFETCH_URL_ENCRYPT = "PREFETCH_URL_ENCRYPT";

    /**
     * column of analyze url after encryption.
     */
    public static final String COLUMN_ANALYZE_URL_ENCRYPT = "ANALYZE_URL_ENCRYPT";

    /**
     * column of analyze times.
     */
    public static final String COLUMN_ANALYZE_TIMES = "ANALYZE_TIMES";

    /**
     * column of time stamp.
     */
    public static final String COLUMN_TIMESTAMP = "TIMESTAMP";

    /**
     * Raising this above the stored version makes the helper call onUpgrade. Databases at version
     * 1 or lower get the encrypted-URL columns added there.
     */
    private static final int DB_VERSION = 2;

    private static final int INITIAL_VERSION = 0;

    private static final String DB_NAME = "engine.prefetch.db";

    private static final int MAX_ROWS = 200;

    private static final int RETRY_DELAY_MS = 30;

    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE if not exists " + TABLE_PREFETCH + " ("
                    + COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY, "
                    + COLUMN_PREFETCH_URL + " TEXT, "
                    + COLUMN_ANALYZE_URL + " TEXT, "
                    + COLUMN_PREFETCH_URL_ENCRYPT + " TEXT, "
                    + COLUMN_ANALYZE_URL_ENCRYPT + " TEXT, "
                    + COLUMN_ANALYZE_TIMES + " INTEGER DEFAULT 0, "
                    + COLUMN_TIMESTAMP + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP "
                    + ")";

    /**
     * After any update, the row's timestamp is rewritten in UTC with millisecond precision. This
     * keeps recently touched rows out of the oldest-first deletion done by the limit trigger.
     */
    private static final String CREATE_UPDATE_TRIGGER_SQL =
            "CREATE TRIGGER update_timestamp  "
                    + "AFTER UPDATE ON " + TABLE_PREFETCH + " for each row  "
                    + "BEGIN  update " + TABLE_PREFETCH + " "
                    + " set " + COLUMN_TIMESTAMP + "=strftime('%Y-%m-%d %H:%M:%f', 'now') "
                    + " where " + COLUMN_PACKAGE_NAME + "=OLD." + COLUMN_PACKAGE_NAME + ";"
                    + " END;";

    /**
     * When an insert pushes the count past 200, deletes count minus 200 rows in timestamp order.
     * For example, at 201 rows the limit is 1 and the single oldest row is removed.
     */
    private static final String CREATE_LIMIT_TRIGGER_SQL =
            "CREATE TRIGGER if not exists check_limit  "
                    + "AFTER INSERT  ON " + TABLE_PREFETCH + " WHEN (select count(*) from " + TABLE_PREFETCH + ") > "
                    + MAX_ROWS + " BEGIN "
                    + "  DELETE FROM " + TABLE_PREFETCH + " "
                    + " WHERE " + TABLE_PREFETCH + "." + COLUMN_PACKAGE_NAME + " IN "
                    + "   (SELECT " + COLUMN_PACKAGE_NAME + " "
                    + "   FROM " + TABLE_PREFETCH + " "
                    + "   ORDER BY " + COLUMN_TIMESTAMP + " "
                    + "   limit (select count(*) - " + MAX_ROWS + " from " + TABLE_PREFETCH + ")); "
                    + "END;";

    private SQLiteDatabase database;

    private Context context;

    public PrefetchDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Uses two separate statements because SQLite's ALTER TABLE adds one column at a time; the
     * builder is cleared between them and reused.
     */
    private void addEncryptedUrlColumns(SQLiteDatabase database) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ");
        builder.append(TABLE_PREFETCH);
        builder.append(" add ");

        builder.append(COLUMN_PREFETCH_URL_ENCRYPT);
        builder.append(" TEXT");
        database.execSQL(builder.toString());
        clearBuilder(builder);

        builder.append("alter table ");
        builder.append(TABLE_PREFETCH);
        builder.append(" add ");

        builder.append(COLUMN_ANALYZE_URL_ENCRYPT);
        builder.append(" TEXT");
        database.execSQL(builder.toString());
    }

    /**
     * Opens the database only when there is no open handle. If the first attempt throws
     * SQLiteException, it waits 30 ms; the second attempt deletes the database file first, which
     * discards all records. If database is still null after both attempts, the table check is
     * skipped.
     */
    private synchronized void ensureDatabase() {
        Logger.debug("ensureDatabase enter");
        if (database == null || !database.isOpen()) {
            int retries = 0;
            while (retries < 2) {
                try {
                    Logger.warn("ensureDatabase tries:" + retries);
                    if (retries > 0) {
                        deleteDatabase();
                    }
                    database = getWritableDatabase();
                    break;
                } catch (SQLiteException exception) {
                    Logger.error("ensureDatabase getWritableDatabase exception:" + exception.getMessage());
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    } catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
                ++retries;
            }
            if (database == null) {
                return;
            }
            // Checks the table after each open, because onCreate runs only when a new database
            // file is created.
            createTable(database);
        }
    }

    /**
     * Closes the handle first, so the file is not held open while context.deleteDatabase removes
     * it.
     */
    private boolean deleteDatabase() {
        closeDatabase();
        return context.deleteDatabase(DB_NAME);
    }

    /**
     * close DB
     */
    public synchronized void closeDatabase() {
        // This method, ensureDatabase and getDatabase are all synchronized on this helper, so a
        // close cannot interleave with an open.
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_SQL);
        database.execSQL(CREATE_UPDATE_TRIGGER_SQL);
        database.execSQL(CREATE_LIMIT_TRIGGER_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Covers upgrades from version 0 or 1; a database created by onCreate at version 2 already
        // has these columns.
        if (oldVersion <= INITIAL_VERSION + 1) {
            addEncryptedUrlColumns(database);
        }
    }

    private void createTable(@NonNull SQLiteDatabase database) {
        Cursor cursor = null;
        Logger.debug("create table enter");
        try {
            cursor = database.rawQuery(
                    "SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = '" + TABLE_PREFETCH + "'", null);
            // Any exception is swallowed, so a failed check or create is only logged and the
            // database handle is still returned.
            if (cursor == null || cursor.getCount() <= 0) {
                database.execSQL(CREATE_TABLE_SQL);
            }
        } catch (Exception ex) {
            Logger.error("create table error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void clearBuilder(StringBuilder builder) {
        if (builder != null && builder.length() != 0) {
            builder.delete(0, builder.length());
        }
    }

    @Nullable
    public synchronized SQLiteDatabase getDatabase() {
        ensureDatabase();
        if (database == null) {
            Logger.error("get database db is null");
        }
        return database;
    }
}
