/*
 * Keeps one SQLite row per app package with a login time in milliseconds and a user id string in
 * the user_id_sha256 column. Every public method goes through getDatabase, which opens the
 * writable database lazily and caches it under LOCK. saveLoginRecord inserts or overwrites a
 * package's row and getLoginTime reads the time back. checkUserIdSha256 accepts a row only within
 * 180 days and for one user, and deletes the row when a different user id arrives. Exceptions
 * inside the query and write steps are logged and turned into -1 or false results.
 */
package com.huawei.fastapp.api.service.hmsaccount.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * HwidLoginDbHelper.
 */
public class HwidLoginDbHelper extends SQLiteOpenHelper {
    /**
     * TAG
     */
    private static final String TAG = "HwidLoginSqlite";

    /**
     * db_version.
     */
    public static final int DB_VERSION_1 = 1;
    /**
     * Databases below this version lack the user_id_sha256 column, which onUpgrade adds.
     */
    public static final int DB_VERSION_2 = 2;

    /**
     * current db version.
     */
    public static final int DB_VERSION = 2;

    /**
     * package name column
     */
    public static final String COLUMN_PACKAGE_NAME = "login_package_name";

    /**
     * login time
     */
    public static final String COLUMN_LOGIN_TIME = "login_time";

    /**
     * user id sha256 column.
     */
    public static final String COLUMN_USER_ID_SHA256 = "user_id_sha256";

    /**
     * login Expire 180day
     */
    public static final long EXPIRE_MILLIS = 180 * 24 * 60 * 60 * 1000L;

    /**
     * db file name
     */
    private static final String DB_NAME = "hwid_login_time.db";

    /**
     * table name
     */
    private static final String TABLE_NAME = "hwid_login_data_table";

    /**
     * create table sql
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_PACKAGE_NAME + " TEXT,"
            + COLUMN_LOGIN_TIME + " INTEGER,"
            + COLUMN_USER_ID_SHA256 + " TEXT"
            + ")";

    /**
     * Used when obtaining the database
     */
    private static final Object LOCK = new Object();

    /**
     * sqlite object
     */
    private SQLiteDatabase database = null;

    /**
     * constructor
     *
     * @param context the context
     */
    public HwidLoginDbHelper(Context context) {
        // Opening at version 2 makes SQLiteOpenHelper call onCreate for a new file, or onUpgrade
        // for a version-1 file, on first access.
        super(context, DB_NAME, null, DB_VERSION_2);
    }

    /**
     * add user id sha256 table column.
     *
     * @param db database.
     */
    private void addUserIdColumn(SQLiteDatabase db) {
        // Existing rows get NULL in the new column, which checkUserIdSha256 treats as no user
        // stored yet.
        StringBuilder sqlBuilder = new StringBuilder(64);
        sqlBuilder.append("alter table ").append(TABLE_NAME);
        sqlBuilder.append(" add ").append(COLUMN_USER_ID_SHA256);
        sqlBuilder.append(" TEXT DEFAULT NULL");
        db.execSQL(sqlBuilder.toString());
    }

    /**
     * deleteByPackageName
     *
     * @param packageName packageName
     * @return TRUE:success；FALSE:fail
     */
    public boolean deleteByPackageName(String packageName) {
        boolean success;
        SQLiteDatabase database = this.getDatabase();
        if (database == null) {
            return false;
        }
        try {
            String where = COLUMN_PACKAGE_NAME + "=?";
            database.delete(TABLE_NAME, where, new String[] {packageName});
            // Reports success whenever delete does not throw, even if no row matched the package.
            success = true;
        } catch (Exception e) {
            success = false;
            FastAppLog.error(TAG, "deleteByPkgName sql exception. ");
        }
        return success;
    }

    /**
     * onCreate
     *
     * @param db sqlite
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
        // onCreate runs inside getWritableDatabase, which getDatabase calls while holding LOCK;
        // Java monitors are reentrant, so taking LOCK again on the same thread does not block.
        synchronized (LOCK) {
            this.database = db;
        }
    }

    /**
     * add userid sha256 column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version-1 database gets the column added; at version 2 nothing runs.
        if (oldVersion < DB_VERSION_2) {
            addUserIdColumn(db);
        }
    }

    private SQLiteDatabase getDatabase() {
        synchronized (LOCK) {
            // The first caller opens the database and later calls reuse the cached instance.
            if (this.database == null) {
                this.database = this.getWritableDatabase();
            }
            return this.database;
        }
    }

    /**
     * deleteAll
     *
     * @return TRUE:success；FALSE:fail
     */
    public boolean deleteAll() {
        boolean success;
        SQLiteDatabase database = this.getDatabase();
        if (database == null) {
            return false;
        }
        try {
            // A null where clause removes every row in the table.
            database.delete(TABLE_NAME, null, null);
            success = true;
        } catch (Exception e) {
            success = false;
            FastAppLog.error(TAG, "deleteByPkgName sql exception. ");
        }
        return success;
    }

    /**
     * get login time for packageName
     *
     * @param packageName packageName
     * @return loginTime
     */
    public long getLoginTime(String packageName) {
        // -1 stands for no usable record: an empty package name, no database, no row, or a query
        // error.
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        long loginTime = -1;
        SQLiteDatabase database = this.getDatabase();
        if (database == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(
                    TABLE_NAME,
                    null,
                    COLUMN_PACKAGE_NAME + "=?",
                    new String[] {packageName},
                    null,
                    null,
                    null);
            // Only the first matching row is read; saveLoginRecord inserts only when no row
            // exists, so there is normally just one.
            if (cursor.moveToNext()) {
                loginTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LOGIN_TIME));
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "getKey sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return loginTime;
    }

    /**
     * check user idsha256.
     *
     * @param packageName packageName
     * @param userIdSha256 userIdSha256
     * @return whether the login record is still valid and belongs to the given user
     */
    public boolean checkUserIdSha256(String packageName, String userIdSha256) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(userIdSha256)) {
            return false;
        }

        SQLiteDatabase database = this.getDatabase();
        if (database == null) {
            return false;
        }
        // loginTime stays 0 when no row is found, which makes the age check below fail, since now
        // minus 0 is far beyond 180 days.
        long loginTime = 0;
        String dbUserIdSha256 = null;
        Cursor cursor = null;
        try {
            cursor = database.query(
                    TABLE_NAME,
                    null,
                    COLUMN_PACKAGE_NAME + "=?",
                    new String[] {packageName},
                    null,
                    null,
                    null);
            if (cursor.moveToNext()) {
                loginTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LOGIN_TIME));
                dbUserIdSha256 = cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID_SHA256));
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "getKey sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Example: EXPIRE_MILLIS is 180 × 24 × 60 × 60 × 1000 = 15,552,000,000 ms, so a login
        // saved 181 days ago exceeds it and returns false without touching the row.
        long timeExpireMillis = System.currentTimeMillis() - loginTime;
        if (timeExpireMillis >= EXPIRE_MILLIS) {
            return false;
        }
        // A row from before the column existed holds a NULL user id; the first check stores the
        // caller's id with the original login time, so the 180-day window is not restarted.
        if (TextUtils.isEmpty(dbUserIdSha256)) {
            // 如果是空值，证明没保存过userid
            if (!saveLoginRecord(packageName, loginTime, userIdSha256)) {
                FastAppLog.error(TAG, "resave useridsha256 fail");
            }
            // Returns true whether or not the rewrite succeeded, because the stored login is still
            // within its window.
            return true;
        } else {
            boolean isOldSameWithNew = userIdSha256.equals(dbUserIdSha256);
            if (!isOldSameWithNew) {
                // A different user for the same package deletes the record, so later checks find
                // no row and fail until a new login is saved.
                this.deleteByPackageName(packageName);
            }
            return isOldSameWithNew;
        }
    }

    /**
     * save login time for onePackageName.
     *
     * @param packageName packageName
     * @param loginTime loginTime
     * @param userIdSha256 userIdSha256
     * @return TRUE:success；FALSE:fail
     */
    public boolean saveLoginRecord(String packageName, long loginTime, String userIdSha256) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        SQLiteDatabase database = this.getDatabase();
        if (database == null) {
            return false;
        }
        boolean success = true;

        // count stays -1 if the query throws, which sends the write down the update branch instead
        // of insert.
        int count = -1;
        Cursor cursor = null;
        try {
            cursor = database.query(
                    TABLE_NAME,
                    null,
                    COLUMN_PACKAGE_NAME + "=?",
                    new String[] {packageName},
                    null,
                    null,
                    null);
            count = cursor.getCount();
        } catch (Exception e) {
            FastAppLog.error(TAG, "setLoginTime query sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_NAME, packageName);
        values.put(COLUMN_LOGIN_TIME, loginTime);
        values.put(COLUMN_USER_ID_SHA256, userIdSha256);
        try {
            // Inserts only when no row exists for the package and otherwise overwrites the
            // matching rows, keeping one record per package.
            if (count == 0) {
                if (-1 == database.insert(TABLE_NAME, null, values)) {
                    success = false;
                }
            } else {
                // update returning 0 means no row matched, e.g. after a failed count query on a
                // package with no row, and is reported as failure.
                if (database.update(
                        TABLE_NAME, values, COLUMN_PACKAGE_NAME + "=?", new String[] {packageName}) <= 0) {
                    success = false;
                }
            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }
}
