/*
 * Keeps a local SQLite cache for quick apps: a push token per package with its hash and creation
 * time, a last payment time per package, and string config pairs, all through one lazily opened
 * writable connection. Tokens are stored encrypted with the key held in the encryptionKey field.
 * resetTokenIfNeeded loads that key, or generates it and saves it wrapped in the config table, so
 * it should run before any call that encrypts or decrypts. When the key is new or the host token
 * has changed, the token table is renamed to a backup, an empty one is recreated, and the new
 * token is written for the host package. Lookups by token use its hash, first in the current table
 * and then in the backup.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于快应用 push token 缓存的数据库
 */
public class  PushTokenDatabase extends SQLiteOpenHelper {
    private static final String logTag = "PushSqlite";

    /**
     * File name passed to SQLiteOpenHelper; together with databaseVersion it decides whether
     * onCreate or onUpgrade runs when the database is first opened.
     */
    private static final String databaseName = "push_database_name.db";

    private static final int databaseVersion = 1;

    public static final int schemaVersion = 1;
    private static final String pushTokenTableName = "push_token_table";

    /**
     * Holds the previous generation of tokens after backupTable renames the live table, so a token
     * issued before a reset can still be matched to its package until the backup expires.
     */
    private static final String backupTokenTableName = "push_token_table_backup";

    private static final String lastPayTableName = "last_pay_table_name";

    private static final String configTableName = "push_token_config_table";

    public static final String packageNameColumn = "app_package_name";
    public static final String pushTokenColumn = "app_push_token";
    public static final String pushTokenHashColumn = "app_push_token_hash";
    public static final String pushTokenCreateTimeColumn = "app_push_token_create_time";
    public static final String lastPayTimeColumn = "last_pay_time";

    public static final String configKeyColumn = "config_key";
    public static final String configValueColumn = "config_value";

    /**
     * Config key for the wrapped encryption key; the second name below is passed to SaveKeyUtils
     * as the alias that wraps and unwraps it.
     */
    private static final String pushSaveKeyName = "push_save_key";
    private static final String pushTokenSaveKeyName = "push_token_save_key";
    /**
     * Config key for the millisecond timestamp of the last backup, which isBackupExpired compares
     * against the current time.
     */
    private static final String backupTableCreateTimeKey = "backup_table_create_time";

    /**
     * The package name is the primary key, so each package holds at most one token row. The hash
     * column lets a row be found from a plain token without decrypting every stored token.
     */
    private static final String createPushTokenTableSql = "CREATE TABLE IF NOT EXISTS " + pushTokenTableName
            + " (" + packageNameColumn + " TEXT PRIMARY KEY,"
            + pushTokenColumn + " TEXT NOT NULL,"
            + pushTokenHashColumn + " TEXT NOT NULL,"
            + pushTokenCreateTimeColumn + " INTEGER)";

    private static final String createLastPayTableSql = "CREATE TABLE IF NOT EXISTS " + lastPayTableName
                + " (" + packageNameColumn + " TEXT PRIMARY KEY,"
                + lastPayTimeColumn + " INTEGER)";

    private static final String createConfigTableSql = "CREATE TABLE IF NOT EXISTS " + configTableName
            + " (" + configKeyColumn + " TEXT PRIMARY KEY,"
            + configValueColumn + " TEXT)";

    /**
     * Static, so every instance of this helper serialises on the same lock when it reads or
     * assigns its cached connection.
     */
    private static final Object dbLock = new Object();

    /**
     * Used only to age out the backup table, not the live tokens: 30 days, which is 2,592,000,000
     * ms.
     */
    private static final int tokenExpireDays = 30;

    /**
     * Key size in bits; dividing by 8 gives the 16 random bytes drawn when a new key is generated.
     */
    private static final int tokenKeyLength = 128;

    /**
     * Null until resetTokenIfNeeded runs. encryptToken and decryptToken read this field, so tokens
     * written or read before that call do not use the persisted key.
     */
    private String encryptionKey = null;
    /**
     * ALTER TABLE RENAME fails in SQLite if the target name already exists, which is why
     * backupTable drops any old backup before running this.
     */
    private String alterToBackupSql = "ALTER TABLE " + pushTokenTableName + " RENAME TO " + backupTokenTableName;

    private String dropBackupSql = "DROP TABLE " + backupTokenTableName;

    /**
     * Counts entries in SQLite's schema table with this name, giving 1 when the backup table
     * exists and 0 otherwise.
     */
    private String backupExistsQuerySql = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = '" + backupTokenTableName + "'";

    private SQLiteDatabase sqliteDatabase = null;

    public PushTokenDatabase(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Opens the writable connection once and reuses it. The first getWritableDatabase call may
     * trigger onCreate, which also stores the connection under the same lock.
     */
    private SQLiteDatabase getDatabase() {
        SQLiteDatabase dataBase;
        synchronized(dbLock) {
            if (sqliteDatabase == null) {
                sqliteDatabase = this.getWritableDatabase();
            }
            dataBase = sqliteDatabase;
        }
        return dataBase;
    }

    /**
     * 根据app的包名获取token
     * @param pkgName app的包名
     * @param decrypt 是否需要解密
     */
    private String queryToken(String pkgName, boolean decrypt) {
        // Returns null for an empty name, a missing row or a query error. With decrypt false it
        // returns the stored cipher text, which resetTokenIfNeeded needs because it decrypts with
        // a key that is not yet in the field.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            return null;
        }
        String encryptedToken = null;
        Cursor cursor = null;
        try {
            cursor = sqldb.query(pushTokenTableName, null, packageNameColumn + "=?",
                    new String[] { pkgName}, null, null, null);
            if (cursor.moveToNext()) {
                encryptedToken = cursor.getString(cursor.getColumnIndex(pushTokenColumn));
                if (decrypt) {
                    encryptedToken = decryptToken(encryptedToken);
                }
            }
        } catch (Exception ex) {
            FastLogUtils.e(logTag, "getTokenByPkgName sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return encryptedToken;
    }

    private void backupTable() {
        // Runs in one transaction: drop the old backup, rename the live table, record the backup
        // time and recreate an empty live table. If any step throws, the transaction is never
        // marked successful, so endTransaction rolls all of it back.
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.eF(logTag, "clearAllToken sqldb == null. ");
            return;
        }
        try {
            sqldb.beginTransaction();
            if (isBackupTableExisted()) {
                 sqldb.execSQL(dropBackupSql);
            }
            // Ensures a token table exists to rename, even if an earlier run left none.
            sqldb.execSQL(createPushTokenTableSql);
            sqldb.execSQL(alterToBackupSql);
            // saveConfig writes on the same connection while the transaction is open, so the
            // timestamp commits or rolls back together with the rename.
            saveConfig(backupTableCreateTimeKey, Long.toString(System.currentTimeMillis()));
            sqldb.execSQL(createPushTokenTableSql);
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            FastLogUtils.eF(logTag, "backupTable sql exception. ");
        } finally {
            // The guard keeps endTransaction from being called when beginTransaction itself failed
            // and no transaction was opened.
            if (sqldb.inTransaction()) {
                sqldb.endTransaction();
            }
        }
    }

    private boolean isBackupTableExisted() {
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.e(logTag, "backupTableIsExisted sqldb == null. ");
            return false;
        }
        Cursor cursor = null;
        try {
            // A failed query or a missing row falls through to false, so callers treat an
            // unreadable schema as having no backup.
            cursor = sqldb.rawQuery(backupExistsQuerySql,null);
            if(cursor!=null && cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    return true;
                }
            }
        } catch (Exception ex) {
            FastLogUtils.e(logTag, "backupTableIsExisted sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    private boolean isBackupExpired(){
        // Expects the timestamp saved by backupTable; it is only called after isBackupTableExisted
        // has returned true.
        String createTimeString = getConfigValue(backupTableCreateTimeKey);
        long createTime = Long.parseLong(createTimeString);
        long currentTime = System.currentTimeMillis();
        // The 1000L literal makes the product a long; in int arithmetic 30 days of milliseconds
        // (about 2.59 billion) would overflow. Example: a backup made 31 days ago gives a gap of
        // 2,678,400,000 ms, which exceeds the limit, so it counts as expired.
        return currentTime - createTime > 1000L * 3600 * 24 * tokenExpireDays;
    }


    private String decryptToken(String encryptedToken) {
        return TokenCrypto.decrypt(encryptedToken, encryptionKey);
    }

    private String encryptToken(String token) {
        return TokenCrypto.encrypt(token, encryptionKey);
    }

    /**
     * Returns null when the key is absent or the query fails. Callers such as resetTokenIfNeeded
     * treat an empty or null result as "not yet saved".
     */
    public String getConfigValue(String key) {
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.e(logTag, "getKey sqldb == null. ");
            return null;
        }
        String value = null;
        Cursor cursor = null;
        try {
            cursor = sqldb.query(configTableName, null, configKeyColumn + "=?",
                    new String[]{key}, null, null, null);
            if (cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(configValueColumn));
            }
        } catch (Exception ex) {
            FastLogUtils.e(logTag, "getConfigValue sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * 根据token的哈希获取app包名，当前表中找不到时再查备份表
     */
    public String getPkgNameByToken(String token) {
        // Resolves a push token to the package that owns it, or returns null when it is empty,
        // unknown or a query fails.
        if (TextUtils.isEmpty(token)) {
            FastLogUtils.e(logTag, "getPkgNameByToken empty token. ");
            return null;
        }
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.e(logTag, "getPkgNameByToken sqldb == null. ");
            return null;
        }
        Cursor cursor = null;
        String pkgName = null;
        Cursor backupCursor = null;
        try {
            // Drops an expired backup before searching, so tokens older than 30 days past a reset
            // no longer resolve.
            if (isBackupTableExisted() && isBackupExpired()) {
                sqldb.execSQL(dropBackupSql);
            }
            // The token is hashed with CardHashUtil and matched against the hash column, so both
            // the live and backup searches depend on insertOrUpdateTokens storing the same hash
            // through AppTokenInfo.toContentValues.
            cursor = sqldb.query(pushTokenTableName, null, pushTokenHashColumn + "=?", new String[]{CardHashUtil.hash(token)},
                    null, null, null);
            if (cursor.moveToNext()) {
                pkgName = cursor.getString(cursor.getColumnIndex(packageNameColumn));
            }else if(isBackupTableExisted()){
                backupCursor = sqldb.query(backupTokenTableName, null, pushTokenHashColumn + "=?", new String[]{CardHashUtil.hash(token)},
                        null, null, null);
                if (backupCursor.moveToNext()) {
                    pkgName = backupCursor.getString(backupCursor.getColumnIndex(packageNameColumn));
                }
            }else{
                FastLogUtils.d(logTag, "Other cases.");
            }
        } catch (Exception ignored) {
            FastLogUtils.e(logTag, "getPkgNameByToken sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(backupCursor!=null){
                backupCursor.close();
            }
        }
        return pkgName;
    }

    /**
     * 根据快应用包名返回距离此app最近一次支付的时间差
     */
    public long getElapsedSinceLastPay(String pkgName) {
        // A missing row leaves payTime at 0, so the result is the full current epoch time, which
        // reads as a very long gap. Example: paid at 1,000 and now 5,000 gives 4,000.
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.e(logTag, "getTimeFromLastPay sqldb == null. ");
        } else {
            long payTime = 0;
            Cursor cursor = null;
            try {
                cursor = sqldb.query(lastPayTableName, null, packageNameColumn + "=?",
                        new String[]{pkgName}, null, null, null);
                if (cursor.moveToNext()) {
                    payTime = cursor.getLong(cursor.getColumnIndex(lastPayTimeColumn));
                }
            } catch (Exception ex) {
                FastLogUtils.e(logTag, "getTimeFromLastPay sql exception. ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return System.currentTimeMillis() - payTime;
        }
        // With no connection the result equals the no-record case above.
        return System.currentTimeMillis();
    }

    public String getToken(String pkgName) {
        return queryToken(pkgName, true);
    }

    /**
     * 根据token是否改变和密钥是否有效，决定是否备份旧表并重新写入当前token
     */
    public void resetTokenIfNeeded(String newToken) {
        // Decides whether the cached tokens are still usable. They are treated as stale when no
        // key is saved, when the host package has no stored token, when a non-empty newToken
        // differs from the decrypted stored one, or when the key is replaced.
        String saveKey = getConfigValue(pushSaveKeyName);
        boolean isTokenChanged;
        // Local variable that shadows the field; it is copied to the field only after it passes
        // the format check below.
        String encryptionKey;
        if (TextUtils.isEmpty(saveKey)) {
            // 尚未保存加密密钥
            isTokenChanged = true;
            encryptionKey = null;
        } else {
            encryptionKey = SaveKeyUtils.decrypt(pushTokenSaveKeyName, saveKey);
            //数据库里存着的PushToken
            String oldToken = queryToken(QuickAppManager.getHostPackageName(), false);
            if (!TextUtils.isEmpty(oldToken)) {
                String decryptedToken = TokenCrypto.decrypt(oldToken, encryptionKey);
                isTokenChanged = false;
                // An empty newToken never counts as a change when a stored token exists, so a
                // missing token from the caller does not wipe the cache.
                if(!TextUtils.isEmpty(newToken)){
                    isTokenChanged = !newToken.equals(decryptedToken);
                }
            } else {
                isTokenChanged = true;
            }
        }
        // A usable key must be exactly 32 hex characters. A null, failed or malformed unwrap falls
        // to the else branch.
        if (encryptionKey != null && encryptionKey.matches("[0-9a-fA-F]{32}")) {
            // anyway, put to memory for further use.
            this.encryptionKey = encryptionKey;
        } else {
            // A freshly generated key cannot decrypt tokens stored under the old one, so
            // isTokenChanged is forced true and the old table is moved to the backup.
            encryptionKey = com.huawei.secure.android.common.util.c.b(RandomUtils.generateSecureRandom(tokenKeyLength / 8));
            saveConfig(pushSaveKeyName, SaveKeyUtils.encrypt(pushTokenSaveKeyName, encryptionKey));
            this.encryptionKey = encryptionKey;
            isTokenChanged = true;
        }
        FastLogUtils.iF(logTag,"needResetToken = "+ isTokenChanged);
        if (isTokenChanged) {
            // The backup runs even when newToken is empty, leaving the live table empty until
            // tokens are inserted again.
            backupTable();
            if(!TextUtils.isEmpty(newToken)){
                FastLogUtils.iF(logTag, "insertOrUpdateAppTokenInfo.");
                List<AppTokenInfo> infoList = new ArrayList<>();
                AppTokenInfo appTokenInfo = new AppTokenInfo(QuickAppManager.getHostPackageName(),newToken,System.currentTimeMillis());
                infoList.add(appTokenInfo);
                insertOrUpdateTokens(infoList);
            }
        }
    }

    /**
     * Upserts rows one by one without a shared transaction. Null items or items with empty package
     * names are skipped, and a failure on one item is logged without stopping the rest.
     */
    public void insertOrUpdateTokens(List<AppTokenInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            FastLogUtils.e(logTag, "insertOrUpdateAppTokenInfo, info is empty.");
            return;
        }
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.e(logTag, "insertOrUpdateAppTokenInfo sqldb == null. ");
            return;
        }
        int n = infoList.size();
        for (int i = 0; i < n; i++) {
            AppTokenInfo appTokenInfo = infoList.get(i);
            String packageName = null;
            if (appTokenInfo != null) {
                packageName = appTokenInfo.getPackageName();
            }
            if(appTokenInfo == null || TextUtils.isEmpty(packageName)){
                FastLogUtils.e(logTag, "insertOrUpdateAppTokenInfo, ignore this app item.");
                continue;
            }
            try {
                Cursor cursor = sqldb.query(pushTokenTableName, null, packageNameColumn + "=?",
                        new String[]{packageName}, null, null, null);
                // The lookup decides between update and insert, since insert would hit the primary
                // key on an existing package.
                int count = cursor.getCount();
                cursor.close();
                ContentValues contentValues = appTokenInfo.toContentValues();
                // Only the token column is encrypted with the current key; the package name, hash
                // and creation time keep the values produced by toContentValues.
                contentValues.put(pushTokenColumn, encryptToken(contentValues.getAsString(pushTokenColumn)));
                if (count > 0) { // 存在，更新此条数据
                    sqldb.update(pushTokenTableName, contentValues, packageNameColumn + "=?",
                            new String[]{packageName});
                } else {
                    sqldb.insert(pushTokenTableName, null, contentValues);
                }
            } catch (Exception ex) {
                FastLogUtils.e(logTag, "insertOrUpdateAppTokenInfo, update err:" + packageName);
            }
        }
    }

    /**
     * Returns every live-table row with its token decrypted by the field key. If any row throws,
     * the rows read so far are still returned.
     */
    public List<AppTokenInfo> queryAllTokenInfo() {
        List<AppTokenInfo> infoList = new ArrayList<>();
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.e(logTag, "quertAllTokenInfo sqldb == null. ");
            return infoList;
        }
        Cursor cursor = null;
        try {
            cursor = sqldb.query(pushTokenTableName, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String encryptedToken = cursor.getString(cursor.getColumnIndex(pushTokenColumn));
                String app = cursor.getString(cursor.getColumnIndex(packageNameColumn));
                long pushTokenTimeStamp = cursor.getLong(cursor.getColumnIndex(pushTokenCreateTimeColumn));
                AppTokenInfo info = new AppTokenInfo(app, decryptToken(encryptedToken), pushTokenTimeStamp);
                infoList.add(info);
            }
        } catch (Exception ex) {
            FastLogUtils.e(logTag, "quertAllTokenInfo sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoList;
    }

    public boolean saveConfig(String key, String value) {
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.e(logTag, "saveKey sqldb == null. ");
            return false;
        }
        // Stays -1 when the lookup throws, and then neither branch below runs, so the method
        // returns false without writing.
        int count = -1;
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            cursor = sqldb.query(configTableName, null, configKeyColumn + "=?",
                    new String[] { key }, null, null, null);
            count = cursor.getCount();
        } catch (Exception ex) {
            FastLogUtils.e(logTag, "saveConfig query sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(configKeyColumn, key);
        contentValues.put(configValueColumn, value);
        try {
            if (count > 0) { // 存在，更新此条数据
                int affectCount = sqldb.update(configTableName, contentValues, configKeyColumn + "=?", new String[] { key });
                if(affectCount > 0){
                    isSuccess = true;
                }
            } else if (count == 0) {
                long affectId = sqldb.insert(configTableName, null, contentValues);
                if(-1L != affectId){
                    isSuccess = true;
                }
            }
        } catch (Exception ignored) {
        }
        return isSuccess;
    }

    /**
     * 更新此app最近一次支付的时间
     */
    public boolean setLastPayTime(String pkgName,long timeInMillis) {
        // Same count-then-update-or-insert flow as saveConfig. A failed lookup leaves count at -1,
        // so nothing is written and false is returned.
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.e(logTag, "setLastPayTime sqldb == null. ");
            return false;
        }
        boolean isSuccess = false;
        int count = -1;
        Cursor cursor = null;
        try {
            cursor = sqldb.query(lastPayTableName, null, packageNameColumn + "=?",
                    new String[] { pkgName }, null, null, null);
            count = cursor.getCount();
        } catch (Exception ignored) {
            FastLogUtils.e(logTag, "setLastPayTime query sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(lastPayTimeColumn, timeInMillis);
        contentValues.put(packageNameColumn, pkgName);
        try {
            if (count > 0) { // 存在，更新此条数据
                int affectCount = sqldb.update(lastPayTableName, contentValues, packageNameColumn + "=?", new String[] { pkgName });
                if(affectCount > 0){
                    isSuccess = true;
                }
            } else if (count == 0) {
                long affectId = sqldb.insert(lastPayTableName, null, contentValues);
                if(-1L != affectId){
                    isSuccess = true;
                }
            }
        } catch (Exception ignored) {
            FastLogUtils.e(logTag, "setLastPayTime update or insert sql exception. ");
        }
        return isSuccess;
    }

    /**
     * Runs only when the database file is first created. It creates the three tables; the backup
     * table appears later through backupTable.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createConfigTableSql);
        db.execSQL(createPushTokenTableSql);
        db.execSQL(createLastPayTableSql);
        synchronized(dbLock) {
            sqliteDatabase = db;
        }
    }

    /**
     * With databaseVersion fixed at 1, no upgrade steps exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean deleteByPkgName(String pkgName) {
        if(TextUtils.isEmpty(pkgName)){
            FastLogUtils.eF(logTag, "deleteByPkgName empty pkgname. ");
            return false;
        }
        SQLiteDatabase sqldb = getDatabase();
        if (sqldb == null) {
            FastLogUtils.eF(logTag, "deleteByPkgName sqldb == null. ");
            return false;
        }
        // Starts true because delete reports success even when no row matched. Only the live table
        // is touched, so a backup row for the package still resolves in getPkgNameByToken.
        boolean isSuccess = true;
        try {
            FastLogUtils.iF(logTag, "deleteByPkgName pkgName = "+ pkgName);
            sqldb.delete(pushTokenTableName, packageNameColumn + "=?", new String[]{pkgName});
        } catch (Exception ex) {
            FastLogUtils.eF(logTag, "deleteByPkgName sql exception. ");
            isSuccess = false;
        }
        return isSuccess;
    }
}
