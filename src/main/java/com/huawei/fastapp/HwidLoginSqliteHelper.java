/*
 * Keeps one SQLite row per app package. The row holds the time of the package's last account login
 * and a SHA-256 string of the user ID, and later login checks are decided from it. All public
 * methods reach the database through getDatabase, which opens it once and caches the handle under
 * a class-wide lock; onCreate also stores the handle it is given. saveLoginRecord acts as an
 * upsert keyed on package name, and verifyUserIdSha256 reads the row and may rewrite or delete it.
 * onUpgrade adds the hash column to databases created at schema version 1, and failed queries are
 * logged and turned into false or -1 instead of thrown.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

public class HwidLoginSqliteHelper extends SQLiteOpenHelper {
    public static final int CURRENT_VERSION = 2;
    public static final String COLUMN_LOGIN_TIME = "login_time";
    public static final String COLUMN_PACKAGE_NAME = "login_package_name";
    public static final String COLUMN_USER_ID_SHA256 = "user_id_sha256";
    /**
     * The package name column has no unique constraint, so saveLoginRecord looks for an existing
     * row itself before choosing insert or update.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS hwid_login_data_table (login_package_name TEXT,login_time INTEGER,user_id_sha256 TEXT)";
    private static final String DATABASE_NAME = "hwid_login_time.db";
    /**
     * Static, so the cached handle is guarded by one lock shared by every instance of the helper.
     */
    private static final Object LOCK = new Object();
    private static final String LOG_TAG = "HwidLoginSqlite";
    private static final String TABLE_NAME = "hwid_login_data_table";
    /**
     * 15552000000 ms is 180 days; a stored login at least this old makes verifyUserIdSha256 return
     * false.
     */
    public static final long VALID_DURATION_MS = 15552000000L;
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    /**
     * Opened lazily by getDatabase, or set by onCreate while the framework is creating the file.
     */
    private SQLiteDatabase database;

    public HwidLoginSqliteHelper(Context context) {
        // Passes version 2, so a database file still at version 1 goes through onUpgrade on first
        // open.
        super(context, "hwid_login_time.db", (SQLiteDatabase.CursorFactory)null, 2);
        this.database = null;
    }

    private SQLiteDatabase getDatabase() {
        synchronized(LOCK) {
            if (this.database == null) {
                // getWritableDatabase may call onCreate, which takes LOCK again on the same
                // thread; Java monitors are reentrant, so this does not block.
                this.database = this.getWritableDatabase();
            }

            return this.database;
        }
    }

    /**
     * Used only when upgrading from version 1; existing rows get NULL in the new column, which
     * verifyUserIdSha256 treats as no hash stored yet and fills in.
     */
    private void addUserIdColumn(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append("hwid_login_data_table").append(" add ");
        sql.append("user_id_sha256").append(" TEXT DEFAULT NULL");
        db.execSQL(sql.toString());
    }

    /**
     * Returns true only when a row for the package exists, its login time is less than
     * VALID_DURATION_MS old, and its stored hash is empty or equal to userIdSha256. Example: a row
     * saved 10 days ago with hash "abc" gives true for "abc"; for "xyz" the row is deleted and
     * false is returned. Empty arguments or an unopenable database give false.
     */
    public boolean verifyUserIdSha256(String packageName, String userIdSha256) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(userIdSha256)) {
            SQLiteDatabase db = this.getDatabase();
            if (db == null) {
                return false;
            } else {
                // Stays 0 when no row exists or the query throws, which makes the age check below
                // fail and the method return false.
                long loginTime = 0L;
                String storedSha256 = null;
                Cursor cursor = null;
                try {
                    cursor = db.query("hwid_login_data_table", (String[])null, "login_package_name=?", new String[]{packageName}, (String)null, (String)null, (String)null);

                    // Only the first matching row is read if several exist for the package.
                    if (cursor.moveToNext()) {
                        loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                        storedSha256 = cursor.getString(cursor.getColumnIndex("user_id_sha256"));
                    }
                } catch (Exception e) {
                    FastLogUtils.e("HwidLoginSqlite", "getKey sql exception. ");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // a login older than the valid duration no longer counts
                if (System.currentTimeMillis() - loginTime >= 15552000000L) {
                    return false;
                }
                // Rows carried over from version 1 have no hash; the caller's hash is adopted with
                // the original login time kept, and the result is true even if that rewrite fails.
                if (TextUtils.isEmpty(storedSha256)) {
                    if (!this.saveLoginRecord(packageName, loginTime, userIdSha256)) {
                        FastLogUtils.e("HwidLoginSqlite", "resave useridsha256 fail");
                    }

                    return true;
                }
                boolean matches = userIdSha256.equals(storedSha256);
                if (!matches) {
                    // A hash mismatch removes the package's record, so later checks fail until a
                    // new login is saved.
                    this.deleteByPackageName(packageName);
                }
                return matches;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The create statement already includes the hash column, so new databases never need
        // onUpgrade.
        db.execSQL(CREATE_TABLE_SQL);
        synchronized(LOCK) {
            this.database = db;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 exists; opening at version 2 changes nothing here.
        if (oldVersion < 2) {
            this.addUserIdColumn(db);
        }

    }

    /**
     * A null where clause deletes every row; returns true whenever the delete call did not throw,
     * even if the table was empty.
     */
    public boolean deleteAll() {
        SQLiteDatabase db = this.getDatabase();
        if (db == null) {
            return false;
        } else {
            boolean deleted = false;

            try {
                db.delete("hwid_login_data_table", (String)null, (String[])null);
                deleted = true;
            } catch (Exception e) {
                FastLogUtils.e("HwidLoginSqlite", "deleteByPkgName sql exception. ");
            }

            return deleted;
        }
    }

    /**
     * Returns the stored login time in milliseconds, or -1 for an empty package name, an
     * unopenable database, no matching row or a query failure.
     */
    public long getLoginTime(String packageName) {
        long loginTime = -1L;
        if (TextUtils.isEmpty(packageName)) {
            return loginTime;
        } else {
            SQLiteDatabase db = this.getDatabase();
            if (db == null) {
                return loginTime;
            } else {
                Cursor cursor = null;
                try {
                    cursor = db.query("hwid_login_data_table", (String[])null, "login_package_name=?", new String[]{packageName}, (String)null, (String)null, (String)null);
                    if (cursor.moveToNext()) {
                        loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                    }
                } catch (Exception e) {
                    FastLogUtils.e("HwidLoginSqlite", "getKey sql exception. ");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                return loginTime;
            }
        }
    }

    /**
     * Returns true whenever the delete did not throw, including when no row matched.
     */
    public boolean deleteByPackageName(String packageName) {
        SQLiteDatabase db = this.getDatabase();
        if (db == null) {
            return false;
        } else {
            boolean deleted = false;

            try {
                db.delete("hwid_login_data_table", "login_package_name=?", new String[]{packageName});
                deleted = true;
            } catch (Exception e) {
                FastLogUtils.e("HwidLoginSqlite", "deleteByPkgName sql exception. ");
            }

            return deleted;
        }
    }

    /**
     * Writes loginTime and userIdSha256 for the package, replacing an existing row's values;
     * returns true only when an insert produced a row id or an update changed at least one row.
     */
    public boolean saveLoginRecord(String packageName, long loginTime, String userIdSha256) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            SQLiteDatabase db = this.getDatabase();
            if (db == null) {
                return false;
            } else {
                // Stays -1 if the count query throws, which routes the write to update; with no
                // existing row that update changes nothing and the method returns false.
                int count = -1;
                Cursor cursor = null;

                try {
                    cursor = db.query("hwid_login_data_table", (String[])null, "login_package_name=?", new String[]{packageName}, (String)null, (String)null, (String)null);
                    count = cursor.getCount();
                } catch (Exception e) {
                    FastLogUtils.e("HwidLoginSqlite", "setLoginTime query sql exception. ");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }

                ContentValues values = new ContentValues();
                values.put("login_package_name", packageName);
                values.put("login_time", Long.valueOf(loginTime));
                values.put("user_id_sha256", userIdSha256);

                boolean saved = false;
                try {
                    // insert a new row when none exists for the package, otherwise update it
                    if (count == 0) {
                        saved = -1L != db.insert("hwid_login_data_table", (String)null, values);
                    } else {
                        saved = db.update("hwid_login_data_table", values, "login_package_name=?", new String[]{packageName}) > 0;
                    }
                } catch (Exception e) {
                    // a failed write is reported as false
                }

                return saved;
            }
        }
    }
}
