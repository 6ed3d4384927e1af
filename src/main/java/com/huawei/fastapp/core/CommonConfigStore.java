/*
 * Stores string settings in a SQLite table keyed by a package name and a key, with DEFAULT_PACKAGE
 * standing for settings shared by all packages. The public getters and savers go through
 * queryValue and saveValue, which open the database through the overridden getReadableDatabase or
 * getWritableDatabase and hand it back with release. Those three methods share one database handle
 * and an open counter, so overlapping calls reuse the same connection and only the last release
 * closes it. Every successful open must be paired with exactly one release.
 */
package com.huawei.fastapp.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Common config sqlite.
 *
 */
public class CommonConfigStore extends SQLiteOpenHelper {
    /**
     * The constant DB_VERSION.
     */
    private static final int DB_VERSION = 1;

    private static final int SCHEMA_VERSION = 1;

    private static final String TAG = "CommonConfigSqlite";

    /**
     * Package value stored for shared settings, and used in place of an empty package name in
     * queryValue and saveValue.
     */
    private static final String DEFAULT_PACKAGE = "com.huawei.fastapp";

    private static final String DB_NAME = "common_data.db";

    private static final String TABLE_NAME = "common_config_table";

    /**
     * config pkg.
     */
    public static final String PKG_COLUMN = "config_pkg";

    /**
     * key of the config.
     */
    public static final String KEY_COLUMN = "config_key";

    /**
     * value of the config.
     */
    public static final String VALUE_COLUMN = "config_value";

    /**
     * The columns carry no key or unique constraint, so the table itself does not stop two rows
     * with the same package and key; saveValue looks for an existing row before inserting.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS common_config_table ("
            + "config_pkg TEXT,config_key TEXT,config_value TEXT)";

    /**
     * The one handle returned by both getters; it stays open while openCount is above zero.
     */
    private SQLiteDatabase database;

    /**
     * Number of opens not yet released. Example: two overlapping reads take it from 0 to 1 (opens
     * the database) and then to 2 (reuses it); their releases take it to 1 (stays open) and then
     * to 0 (closes).
     */
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Constructor
     *
     * @param context context
     */
    public CommonConfigStore(Context context) {
        super(context, DB_NAME, null, SCHEMA_VERSION);
    }

    /**
     * Closing only when the count reaches zero keeps the handle open while another caller is still
     * using it.
     */
    private synchronized void release() {
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    private String queryValue(String pkg, String key) {
        String result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // An empty package falls back to the shared default rows.
            if (TextUtils.isEmpty(pkg)) {
                pkg = DEFAULT_PACKAGE;
            }
            // This counts as an open; the finally block releases it only when db was assigned,
            // because a failed open has already undone its own count.
            db = this.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, "config_pkg=? and config_key=?",
                new String[] {pkg, key}, null, null, null);
            // Only the first matching row is read; with no match the result stays null.
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
                break;
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns null, the same as for a missing key.
            FastLogUtils.e(TAG, "getKey sql exception. ");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                this.release();
            }
        }
        return result;
    }

    private boolean saveValue(String pkg, String key, String value) {
        boolean result = false;
        SQLiteDatabase db;
        try {
            // If opening fails, the method returns false before anything has been counted for
            // release.
            db = this.getWritableDatabase();
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "saveKey sql exception. ");
            return false;
        }
        if (TextUtils.isEmpty(pkg)) {
            pkg = DEFAULT_PACKAGE;
        }
        // Stays -1 if the lookup fails, and then neither the update nor the insert runs, so the
        // save returns false.
        int count = -1;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, "config_pkg=? and config_key=?",
                new String[] {pkg, key}, null, null, null);
            count = cursor.getCount();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "saveKey query sql exception. ");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        ContentValues contentValue = new ContentValues();
        contentValue.put(PKG_COLUMN, pkg);
        contentValue.put(KEY_COLUMN, key);
        contentValue.put(VALUE_COLUMN, value);
        try {
            // An existing pair is updated in place, so every matching row gets the new value;
            // otherwise a new row is inserted, which keeps one value per pair.
            if (count > 0) {
                int updateCount = db.update(TABLE_NAME, contentValue, "config_pkg=? and config_key=?",
                    new String[] {pkg, key});
                if (updateCount > 0) {
                    result = true;
                }
            } else if (count == 0) {
                long insertRet = db.insert(TABLE_NAME, null, contentValue);
                if (-1 != insertRet) {
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        // Released on every path after a successful open, including after a failed write.
        this.release();
        return result;
    }

    /**
     * Save common config.
     *
     * @param key key of the config.
     * @param value value of the config.
     * @return save result.
     */
    public boolean saveDefaultValue(String key, String value) {
        return saveValue(DEFAULT_PACKAGE, key, value);
    }

    /**
     * Does nothing.
     *
     * @param pkg pkg name.
     */
    public void clearValue(String pkg) {

    }


    /**
     * save package config.
     *
     * @param pkg pkg invoker.
     * @param key key of config.
     * @param value value of config.
     * @return save result.
     */
    public boolean savePackageValue(String pkg, String key, String value) {
        // Unlike saveValue, an empty package is refused here rather than written as a shared
        // setting.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        return saveValue(pkg, key, value);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Only the first of any overlapping opens asks the framework for a database; later ones
        // get the cached handle.
        if (openCount.incrementAndGet() == 1) {
            try {
                database = super.getReadableDatabase();
            } catch (RuntimeException e) {
                // Undoing the count on failure lets a later call try to open again instead of
                // getting the old or null handle.
                openCount.decrementAndGet();
                throw e;
            }
        }

        return database;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (openCount.incrementAndGet() == 1) {
            try {
                database = super.getWritableDatabase();
            } catch (RuntimeException e) {
                openCount.decrementAndGet();
                throw e;
            }
        }

        return database;
    }

    /**
     * Runs when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int currentVersion) {
    }

    /**
     * Get common config.
     *
     * @param key key of the config.
     * @return value of the config.
     */
    public String getDefaultValue(String key) {
        return queryValue(DEFAULT_PACKAGE, key);
    }

    public String getPackageValue(String pkg, String key) {
        // An empty package gives null instead of reading the shared default value.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        return queryValue(pkg, key);
    }
}
