package com.huawei.fastapp.runtime;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * Key/value store per package in one table. The schema has no unique constraint; rows stay unique
 * per (package, key) only because writes go through upsertValue.
 */
public class CommonConfigSqlite extends SQLiteOpenHelper {

    private static final String TAG = "CommonConfigSqlite";

    private static final int DATABASE_VERSION=1;
    private static final int SCHEMA_VERSION = 1;
    private static final String DATABASE_NAME ="common_data.db";
    private static final String TABLE_NAME="common_config_table";
    private static final String DEFAULT_PACKAGE = "com.huawei.fastapp";

    public static final String PKG_COLUMN = "config_pkg";
    public static final String KEY_COLUMN="config_key";
    public static final String VALUE_COLUMN="config_value";

    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ("
            + PKG_COLUMN + " TEXT,"
            + KEY_COLUMN + " TEXT,"
            + VALUE_COLUMN + " TEXT"
            + ")";

    public CommonConfigSqlite(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * save config in our default DEFAULT_PACKAGE
     * @param key the name data key to be saved
     * @param value the value the key should be saved
     * @return save successful or not
     */
    public boolean saveDefaultValue(String key, String value) {
        return upsertValue(DEFAULT_PACKAGE, key, value);
    }

    /**
     * save config with specified package name
     * @param packageName package to specify this config
     * @param key config key to save to
     * @param value config value to save to key
     * @return save successful or not
     */
    public boolean saveValue(String packageName, String key, String value){
        // Empty or null packages are refused here, although upsertValue itself would fall back to
        // DEFAULT_PACKAGE.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return upsertValue(packageName, key, value);
    }

    /**
     * currently does nothing
     * @param packageName package name
     */
    public void clearPackage(String packageName) {

    }

    /**
     * upsert value
     * @param packageName package name to specify the value
     * @param key key of the config
     * @param value value of thekey
     */
    private boolean upsertValue(String packageName, String key, String value) {
        // Each call opens the database itself and closes it before returning a result.
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (SQLException e) {
            FastAppLog.error(TAG, "saveKey sql exception. ");
            return false;
        }

        String packageNameToSave = packageName;
        if (TextUtils.isEmpty(packageNameToSave)) {
            packageNameToSave = DEFAULT_PACKAGE;
        }

        Cursor cursor = null;
        // -1 marks a failed lookup. In that case neither update nor insert runs and false is
        // returned, so a query error never adds a duplicate row.
        int count = -1;
        try {
            cursor = db.query(TABLE_NAME, null, PKG_COLUMN + "=?" + " and " + KEY_COLUMN
                    + "=?", new String[]{packageNameToSave, key},
                    null, null, null);
            count = cursor.getCount();
        } catch (Exception e) {
            FastAppLog.error(TAG, "saveKey query sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put(PKG_COLUMN, packageNameToSave);
        values.put(KEY_COLUMN, key);
        values.put(VALUE_COLUMN, value);

        boolean result = false;
        try {
            if (count > 0) {
                // Rewrites all three columns of every row matching (package, key).
                int rowAffected = db.update(TABLE_NAME,values, PKG_COLUMN + "=?" + " and " + KEY_COLUMN + "=?", new String[]{packageNameToSave, key});
                if (rowAffected > 0) {
                    result = true;
                }
            } else if (count == 0) {
                // insert returns -1 on failure, which leaves result false.
                long columnId = db.insert(TABLE_NAME, null, values);
                if (columnId != -1) {
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        db.close();
        return result;
    }

    /**
     * query value of a specified key
     * @param packageName package name to specify the key
     * @param key key to query value
     * @return the string, will return null when package name or
     * key does not exists or exceptions are formed
     */
    private String queryValue(String packageName, String key) {
        // Null is returned for a missing row and for any exception.
        String result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        String packageNameToQuery = packageName;
        if (TextUtils.isEmpty(packageNameToQuery)) {
            packageNameToQuery = DEFAULT_PACKAGE;
        }

        try {

            db = this.getReadableDatabase();
            cursor = db.query(TABLE_NAME, null, PKG_COLUMN + "=?" + " and " + KEY_COLUMN
                    + "=?", new String[]{packageNameToQuery, key},
                    null, null, null);

            // Only the first matching row is read.
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
                break;
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "getKey sql exception. ");
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * return the value of a key with so default DEFAULT_PACKAGE
     * @param key key to query value
     * @return value of this key with so default DEFAULT_PACKAGE
     */
    public String getDefaultValue(String key) {
        return queryValue(DEFAULT_PACKAGE, key);
    }

    /**
     * query the value of a key with specified package name
     * you should clearly know where the key is belong to
     * @param packageName package name to specify the key
     * @param key key to query value
     * @return value of the key according to a packageName
     */
    public String getValue(String packageName, String key) {
        // An empty package returns null rather than the default package's value; getDefaultValue
        // reads that one.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return queryValue(packageName, key);
    }
}
