/*
 * Keeps push tokens per package in an SQLite database, next to a last-pay time per package and a
 * key/value config table. updateDevicePushToken must run before any token read or write, because
 * it loads or creates the key held in encryptionKey, which encryptToken and decryptToken pass to
 * b_2. When that key or the device token changes, backupTable moves all token rows to a backup
 * table and starts a fresh one. getPkgNameByToken matches on the stored hash column, first in the
 * live table and then in the backup until the backup is 30 days old. All access goes through one
 * cached handle from getDatabase.
 */
package com.huawei.fastapp.api.module.hwpush.token;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.secure.android.common.j.d.d;
import com.huawei.secure.android.common.util.c;

import java.util.ArrayList;
import java.util.List;

public class PushTokenDatabase extends SQLiteOpenHelper {
    public static final int DB_VERSION_CODE = 1;
    public static final String COLUMN_PACKAGE_NAME = "app_package_name";
    public static final String COLUMN_PUSH_TOKEN = "app_push_token";
    public static final String COLUMN_PUSH_TOKEN_HASH = "app_push_token_hash";
    public static final String COLUMN_PUSH_TOKEN_CREATE_TIME = "app_push_token_create_time";
    public static final String COLUMN_LAST_PAY_TIME = "last_pay_time";
    public static final String COLUMN_CONFIG_KEY = "config_key";
    public static final String COLUMN_CONFIG_VALUE = "config_value";
    private static final String LOG_TAG = "PushSqlite";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "push_database_name.db";
    private static final String TOKEN_TABLE = "push_token_table";
    private static final String CREATE_TOKEN_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TOKEN_TABLE + " ("
            + COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY,"
            + COLUMN_PUSH_TOKEN + " TEXT NOT NULL,"
            + COLUMN_PUSH_TOKEN_HASH + " TEXT NOT NULL,"
            + COLUMN_PUSH_TOKEN_CREATE_TIME + " INTEGER)";
    private static final String TOKEN_BACKUP_TABLE = "push_token_table_backup";
    private static final String LAST_PAY_TABLE = "last_pay_table_name";
    private static final String CREATE_LAST_PAY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + LAST_PAY_TABLE + " ("
            + COLUMN_PACKAGE_NAME + " TEXT PRIMARY KEY,"
            + COLUMN_LAST_PAY_TIME + " INTEGER)";
    private static final String CONFIG_TABLE = "push_token_config_table";
    private static final String CREATE_CONFIG_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + CONFIG_TABLE + " ("
            + COLUMN_CONFIG_KEY + " TEXT PRIMARY KEY,"
            + COLUMN_CONFIG_VALUE + " TEXT)";
    private static final String PUSH_SAVE_KEY_NAME = "push_save_key";
    private static final String PUSH_TOKEN_SAVE_KEY_NAME = "push_token_save_key";
    private static final String BACKUP_CREATE_TIME_KEY = "backup_table_create_time";
    /**
     * Backup age limit. isBackupExpired turns it into 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms.
     */
    private static final int BACKUP_EXPIRE_DAYS = 30;
    /**
     * Length of a newly generated key in bits; updateDevicePushToken passes 128 / 8 = 16 to
     * util.b_2.a.
     */
    private static final int KEY_BIT_LENGTH = 128;
    /**
     * Guards the cached database field, which both onCreate and getDatabase assign.
     */
    private static final Object DB_LOCK = new Object();
    /**
     * Package name under which the device-wide push token is stored in the token table;
     * updateDevicePushToken reads this row to detect a token change.
     */
    private static final String DEV_PACKAGE_NAME = "com.huawei.fastapp.dev";

    private String ALTER_RENAME_SQL = "ALTER TABLE " + TOKEN_TABLE + " RENAME TO " + TOKEN_BACKUP_TABLE;
    private String DROP_BACKUP_SQL = "DROP TABLE " + TOKEN_BACKUP_TABLE;
    /**
     * Yields one row whose count is 1 when the backup table is present and 0 otherwise;
     * isBackupTableExisted reads that count.
     */
    private String BACKUP_EXISTS_SQL = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = '"
            + TOKEN_BACKUP_TABLE + "'";

    /**
     * Set only by updateDevicePushToken and null until then, so any encrypt or decrypt before that
     * call passes a null key.
     */
    private String encryptionKey = null;
    /**
     * Opened lazily by getDatabase and then reused for the lifetime of this object.
     */
    private SQLiteDatabase database = null;

    public PushTokenDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the database file is first created. Every statement uses IF NOT EXISTS, so
        // backupTable can run the token-table statement again without error.
        db.execSQL(CREATE_CONFIG_TABLE_SQL);
        db.execSQL(CREATE_TOKEN_TABLE_SQL);
        db.execSQL(CREATE_LAST_PAY_TABLE_SQL);
        // Caches the handle that SQLiteOpenHelper is creating, so getDatabase returns it without
        // calling getWritableDatabase again.
        synchronized (DB_LOCK) {
            database = db;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Returns the token column of the row for packageName, run through decryptToken when
     * shouldDecrypt is true. It returns null when the name is empty, the database is unavailable,
     * no row matches or any step throws. updateDevicePushToken asks for the stored form because
     * the key that wrote the row may differ from encryptionKey.
     */
    private String queryPushToken(String packageName, boolean shouldDecrypt) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            return null;
        }

        Cursor cursor = null;
        String token = null;
        try {
            cursor = sqldb.query(TOKEN_TABLE, null, COLUMN_PACKAGE_NAME + "=?",
                    new String[]{packageName}, null, null, null);
            // The package name is the primary key, so at most one row matches.
            if (cursor.moveToNext()) {
                token = cursor.getString(cursor.getColumnIndex(COLUMN_PUSH_TOKEN));
                if (shouldDecrypt) {
                    token = decryptToken(token);
                }
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "getTokenByPkgName sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return token;
    }

    // Moves the current token table to the backup table and starts an empty token table.
    private void backupTable() {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "clearAllToken sqldb == null. ");
            return;
        }

        try {
            // Everything up to setTransactionSuccessful runs in one transaction. If any statement
            // throws, endTransaction in finally rolls all of it back and the live table stays as
            // it was.
            sqldb.beginTransaction();
            // Dropping first frees the backup name for the rename, so only one generation of
            // backup is kept.
            if (isBackupTableExisted()) {
                sqldb.execSQL(DROP_BACKUP_SQL);
            }
            // Ensures a token table exists to rename, even if an earlier run left none.
            sqldb.execSQL(CREATE_TOKEN_TABLE_SQL);
            sqldb.execSQL(ALTER_RENAME_SQL);
            // isBackupExpired reads this timestamp. saveConfigValue uses the same cached handle,
            // so this write joins the transaction.
            saveConfigValue(BACKUP_CREATE_TIME_KEY, Long.toString(System.currentTimeMillis()));
            // Recreates the live table, now empty, under its original name.
            sqldb.execSQL(CREATE_TOKEN_TABLE_SQL);
            sqldb.setTransactionSuccessful();
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "backupTable sql exception. ");
        } finally {
            if (sqldb.inTransaction()) {
                sqldb.endTransaction();
            }
        }
    }

    /**
     * True when the time stored by backupTable is more than 30 days back; for example, a backup
     * created at t and checked at t + 2,592,000,001 ms is expired. Long.parseLong throws if the
     * value is absent or not numeric, and getPkgNameByToken calls this inside its try. The long
     * cast keeps the 2,592,000,000 ms limit from overflowing int.
     */
    private boolean isBackupExpired() {
        String createTimeStr = getConfigValue(BACKUP_CREATE_TIME_KEY);
        long createTime = Long.parseLong(createTimeStr);
        return System.currentTimeMillis() - createTime > ((long) BACKUP_EXPIRE_DAYS * 24 * 60 * 60 * 1000);
    }

    /**
     * Passes a stored token and encryptionKey to b_2.a. It reads back values that
     * insertOrUpdateTokens wrote through encryptToken, so both calls need the same key.
     */
    private String decryptToken(String token) {
        return com.huawei.secure.android.common.j.c.b_2.a(token, encryptionKey);
    }

    private String encryptToken(String token) {
        return com.huawei.secure.android.common.j.c.b_2.b(token, encryptionKey);
    }

    /**
     * Finds which package owns a token by applying d.b to it and matching the hash column. It
     * searches the live table first, then the backup, so tokens saved before the last key or
     * device-token change still resolve. Returns null on empty input, no match, an unavailable
     * database or any exception.
     */
    public String getPkgNameByToken(String token) {
        if (TextUtils.isEmpty(token)) {
            FastAppLog.error(LOG_TAG, "getPkgNameByToken empty token. ");
            return null;
        }
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "getPkgNameByToken sqldb == null. ");
            return null;
        }

        Cursor cursor = null;
        Cursor backupCursor = null;
        try {
            // Stale backups are removed only here, so a backup older than 30 days is dropped on
            // the next lookup and is not searched.
            if (isBackupTableExisted() && isBackupExpired()) {
                sqldb.execSQL(DROP_BACKUP_SQL);
            }
            cursor = sqldb.query(TOKEN_TABLE, null, COLUMN_PUSH_TOKEN_HASH + "=?",
                    new String[]{d.b(token)}, null, null, null);
            // Returning inside try still runs finally, which closes both cursors.
            if (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(COLUMN_PACKAGE_NAME);
                return cursor.getString(columnIndex);
            } else if (isBackupTableExisted()) {
                backupCursor = sqldb.query(TOKEN_BACKUP_TABLE, null, COLUMN_PUSH_TOKEN_HASH + "=?",
                        new String[]{d.b(token)}, null, null, null);
                if (backupCursor.moveToNext()) {
                    int columnIndex = backupCursor.getColumnIndex(COLUMN_PACKAGE_NAME);
                    return backupCursor.getString(columnIndex);
                }
            } else {
                FastAppLog.debug(LOG_TAG, "Other cases.");
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "getPkgNameByToken sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (backupCursor != null) {
                backupCursor.close();
            }
        }
        return null;
    }

    /**
     * The result is readable only if encryptionKey matches the key the row was written with.
     */
    public String getTokenByPackage(String packageName) {
        return queryPushToken(packageName, true);
    }

    // Loads or creates the storage key; backs up the token table when the key or the device token changed.
    public void updateDevicePushToken(String pushToken) {
        String keyStr = getConfigValue(PUSH_SAVE_KEY_NAME);
        boolean tokenChanged = false;
        // Starts true, so a missing stored key counts as a change.
        boolean keyChanged = true;
        String oldKey = null;

        if (!TextUtils.isEmpty(keyStr)) {
            // Recovers the key from its stored config form with e.a.b_2.a and the fixed alias;
            // e.a.b_2.b produces that stored form below.
            oldKey = com.huawei.secure.android.common.j.e.a.b_2.a(PUSH_TOKEN_SAVE_KEY_NAME, keyStr);
            keyChanged = false;

            // Read without decryption because encryptionKey may not hold oldKey yet.
            String storedToken = queryPushToken(DEV_PACKAGE_NAME, false);
            if (!TextUtils.isEmpty(storedToken)) {
                String decryptedPushToken = com.huawei.secure.android.common.j.c.b_2.a(storedToken, oldKey);
                // An empty incoming token leaves tokenChanged false, so only a non-empty token
                // that differs from the stored one forces a backup.
                if (!TextUtils.isEmpty(pushToken)) {
                    tokenChanged = !pushToken.equals(decryptedPushToken);
                }
            } else {
                // A stored key with no device row counts as a changed token.
                tokenChanged = true;
            }
        }

        // A key that failed to load, or is not exactly 32 hex characters, is replaced; a
        // 31-character value, for example, triggers a new key.
        if (null == oldKey || !oldKey.matches("[0-9a-fA-F]{32}")) {
            oldKey = c.a(com.huawei.secure.android.common.util.b_2.a(KEY_BIT_LENGTH / 8));
            saveConfigValue(PUSH_SAVE_KEY_NAME,
                    com.huawei.secure.android.common.j.e.a.b_2.b(PUSH_TOKEN_SAVE_KEY_NAME, oldKey));
            keyChanged = true;
        }
        // From here on, every encrypt and decrypt uses this key.
        encryptionKey = oldKey;

        if (keyChanged || tokenChanged) {
            // Rows written with the old key move to the backup, where getPkgNameByToken can still
            // match them by hash.
            backupTable();
            // Written after backupTable, so the device token lands in the new empty live table
            // under DEV_PACKAGE_NAME.
            if (!TextUtils.isEmpty(pushToken)) {
                List<PushTokenInfo> infoList = new ArrayList<>();
                infoList.add(new PushTokenInfo(DEV_PACKAGE_NAME, pushToken, System.currentTimeMillis()));
                insertOrUpdateTokens(infoList);
            }
        }
    }

    /**
     * Returns the cached handle and opens it with getWritableDatabase on first use. Callers treat
     * null as an unavailable database.
     */
    private SQLiteDatabase getDatabase() {
        synchronized (DB_LOCK) {
            if (null == database) {
                database = getWritableDatabase();
            }
            return database;
        }
    }

    /**
     * Returns now minus the stored last-pay time in ms; for example, a payment at 1,000 checked at
     * 5,000 gives 4,000. With no row or a failed query, lastPayTime stays 0, so the result equals
     * the current epoch time, the same value returned when the database is unavailable.
     */
    public long getTimeSinceLastPay(String packageName) {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "getTimeFromLastPay sqldb == null. ");
            return System.currentTimeMillis();
        }

        Cursor cursor = null;
        long lastPayTime = 0;
        try {
            cursor = sqldb.query(LAST_PAY_TABLE, null, COLUMN_PACKAGE_NAME + "=?",
                    new String[]{packageName}, null, null, null);
            if (cursor.moveToNext()) {
                lastPayTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_PAY_TIME));
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "getTimeFromLastPay sql exception. ");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return System.currentTimeMillis() - lastPayTime;
    }

    /**
     * Returns the value for keyName. It returns null when the key is absent, the database is
     * unavailable or the query throws, and callers cannot tell these cases apart.
     */
    public String getConfigValue(String keyName) {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "getKey sqldb == null. ");
            return null;
        }

        Cursor cursor = null;
        String valueStr = null;
        try {
            cursor = sqldb.query(CONFIG_TABLE, null, COLUMN_CONFIG_KEY + "=?",
                    new String[]{keyName}, null, null, null);
            if (cursor.moveToNext()) {
                valueStr = cursor.getString(cursor.getColumnIndex(COLUMN_CONFIG_VALUE));
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "getConfigValue sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return valueStr;
    }

    /**
     * Removes the row only from the live table, so a copy in the backup stays findable by
     * getPkgNameByToken. Returns true whenever delete did not throw, even if no row matched.
     */
    public boolean deleteTokenByPackage(String pkgName) {
        boolean ok = false;

        if (TextUtils.isEmpty(pkgName)) {
            FastAppLog.error(LOG_TAG, "deleteByPkgName empty pkgname. ");
            return ok;
        }

        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "deleteByPkgName sqldb == null. ");
            return ok;
        }

        try {
            sqldb.delete(TOKEN_TABLE, COLUMN_PACKAGE_NAME + "=?", new String[]{pkgName});
            ok = true;
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "deleteByPkgName sql exception. ");
        }

        return ok;
    }

    /**
     * Handles each entry on its own: null entries and empty package names are skipped. An
     * exception on one entry is logged and the loop moves on, with no transaction around the list.
     */
    public void insertOrUpdateTokens(List<PushTokenInfo> infoList) {
        if (null == infoList || infoList.isEmpty()) {
            FastAppLog.error(LOG_TAG, "insertOrUpdateAppTokenInfo, info is empty.");
            return;
        }
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "insertOrUpdateAppTokenInfo sqldb == null. ");
            return;
        }
        for (PushTokenInfo info : infoList) {
            String pkgname = null;
            if (null != info) {
                pkgname = info.getPackageName();
            }
            if (null == info || TextUtils.isEmpty(pkgname)) {
                FastAppLog.error(LOG_TAG, "insertOrUpdateAppTokenInfo, ignore this app item.");
                continue;
            }
            try {
                Cursor cur = sqldb.query(TOKEN_TABLE, null, COLUMN_PACKAGE_NAME + "=?",
                        new String[]{pkgname}, null, null, null);
                // A count above zero picks update over insert for the package's primary-key row.
                int count = cur.getCount();
                cur.close();
                ContentValues cv = info.toContentValues();
                // Only the token column is replaced by its encryptToken form. The hash column from
                // toContentValues stays derived from the plain token, which is what
                // getPkgNameByToken matches.
                String pushToken = cv.getAsString(COLUMN_PUSH_TOKEN);
                cv.put(COLUMN_PUSH_TOKEN, encryptToken(pushToken));
                if (count > 0) {
                    sqldb.update(TOKEN_TABLE, cv, COLUMN_PACKAGE_NAME + "=?", new String[]{pkgname});
                } else {
                    sqldb.insert(TOKEN_TABLE, null, cv);
                }
            } catch (Exception e) {
                FastAppLog.error(LOG_TAG, "insertOrUpdateAppTokenInfo, update err:" + pkgname);
            }
        }
    }

    /**
     * Returns false for a missing backup table and also when the database is unavailable or the
     * query fails.
     */
    private boolean isBackupTableExisted() {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "backupTableIsExisted sqldb == null. ");
            return false;
        }

        int count = 0;
        boolean existed = false;
        Cursor cursor = null;
        try {
            cursor = sqldb.rawQuery(BACKUP_EXISTS_SQL, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
                if (count > 0) {
                    existed = true;
                }
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "backupTableIsExisted sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return existed;
    }

    /**
     * Returns every live-table row with its token decrypted; backup rows are not included. If an
     * exception occurs mid-scan, the rows gathered so far are still returned.
     */
    public List<PushTokenInfo> queryAllTokens() {
        List<PushTokenInfo> infoList = new ArrayList<>();
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "quertAllTokenInfo sqldb == null. ");
            return infoList;
        }

        Cursor cursor = null;
        try {
            cursor = sqldb.query(TOKEN_TABLE, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String token = decryptToken(cursor.getString(cursor.getColumnIndex(COLUMN_PUSH_TOKEN)));
                String pkgName = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME));
                long createTime = cursor.getLong(cursor.getColumnIndex(COLUMN_PUSH_TOKEN_CREATE_TIME));
                infoList.add(new PushTokenInfo(pkgName, token, createTime));
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "quertAllTokenInfo sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    /**
     * Upserts the last-pay time for packageName. recordCount stays -1 if the lookup throws, which
     * skips both writes and returns false. Otherwise success means update changed a row or insert
     * returned a row id other than -1.
     */
    public boolean setLastPayTime(String packageName, long lastPayTime) {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "setLastPayTime sqldb == null. ");
            return false;
        }

        Cursor cursor = null;
        int recordCount = -1;
        try {
            cursor = sqldb.query(LAST_PAY_TABLE, null, COLUMN_PACKAGE_NAME + "=?",
                    new String[]{packageName}, null, null, null);
            recordCount = cursor.getCount();
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "setLastPayTime query sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_LAST_PAY_TIME, lastPayTime);
        cv.put(COLUMN_PACKAGE_NAME, packageName);
        boolean ok = false;
        try {
            if (recordCount > 0) {
                long rowCount = sqldb.update(LAST_PAY_TABLE, cv, COLUMN_PACKAGE_NAME + "=?",
                        new String[]{packageName});
                ok = rowCount > 0;
            } else if (recordCount == 0) {
                long rowCount = sqldb.insert(LAST_PAY_TABLE, null, cv);
                ok = -1 != rowCount;
            }
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "setLastPayTime update or insert sql exception. ");
        }

        return ok;
    }

    /**
     * Uses the same upsert pattern as setLastPayTime on the config table. An exception during the
     * write is ignored and the method returns false.
     */
    public boolean saveConfigValue(String key, String value) {
        SQLiteDatabase sqldb = getDatabase();
        if (null == sqldb) {
            FastAppLog.error(LOG_TAG, "saveKey sqldb == null. ");
            return false;
        }

        Cursor cursor = null;
        int recordCount = -1;
        try {
            cursor = sqldb.query(CONFIG_TABLE, null, COLUMN_CONFIG_KEY + "=?",
                    new String[]{key}, null, null, null);
            recordCount = cursor.getCount();
        } catch (Exception e) {
            FastAppLog.error(LOG_TAG, "saveConfig query sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CONFIG_KEY, key);
        cv.put(COLUMN_CONFIG_VALUE, value);
        boolean ok = false;
        try {
            if (recordCount > 0) {
                long rowCount = sqldb.update(CONFIG_TABLE, cv, COLUMN_CONFIG_KEY + "=?",
                        new String[]{key});
                ok = rowCount > 0;
            } else if (recordCount == 0) {
                long rowCount = sqldb.insert(CONFIG_TABLE, null, cv);
                ok = -1 != rowCount;
            }
        } catch (Exception e) {
        }

        return ok;
    }
}
