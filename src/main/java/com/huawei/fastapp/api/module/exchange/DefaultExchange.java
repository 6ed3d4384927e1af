/*
 * Stores key/value data that apps publish, keyed by a package and signature pair, in a local
 * SQLite database, and decides which other apps may read it. Every Exchange method queues its work
 * on one lazily created single-thread executor, so database work runs in order off the caller's
 * thread, and answers through ExchangeCallback with "success"/"fail", the value, or
 * "noPermission". Reads go through queryData: "global" scope reads from a shared pseudo-app, while
 * other reads resolve the publisher's app id and data id, then allow access when the signatures
 * match or a permission row links the requester to that data row. Publishing and granting create
 * app rows on demand; lookups return -1 when no row exists.
 */
package com.huawei.fastapp.api.module.exchange;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.common.WXThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * default exchange implementation
 */
public class DefaultExchange implements Exchange {
    private static final String TAG = "DefaultExchange";

    /**
     * Pseudo publisher pair used for "global" scope, so global data lives in the same app and data
     * tables as any app's data.
     */
    private static final String GLOBAL = "global";
    private static final String GLOBAL_PKG = "global.pkg";
    private static final String GLOBAL_SIGN = "global.sign";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String REQ_PKG = "reqPkg";
    private static final String REQ_SIGN = "reqSign";
    private static final String PUB_PKG = "pubPkg";
    private static final String PUB_SIGN = "pubSign";
    private static final String KEY = "key";
    private static final String VALUE = "value";
    private static final String SCOPE = "scope";
    private static final String NO_PERMISSION = "noPermission";

    /**
     * Returned by insertPermission when the insert throws; getAppId and the other lookups use a
     * literal -1 for the same meaning.
     */
    private static final int INVALID_ID = -1;

    /**
     * Created by runAsync on first use; the close task shuts it down and sets it to null, so a
     * later call to runAsync builds a new one.
     */
    private ExecutorService executor;

    private ExchangeDbHelper dbHelper;

    public DefaultExchange(Context context) {
        dbHelper = new ExchangeDbHelper(context);
    }

    /**
     * Wraps one result in a single-row cursor with columns "key" and "value", so every read path
     * returns the same shape, even when the value is null.
     */
    private Cursor createKeyValueCursor(String key, String value) {
        MatrixCursor cursor = new MatrixCursor(new String[] {KEY, VALUE});
        cursor.addRow(new Object[] {key, value});
        return cursor;
    }

    /**
     * Grants grantedAppId access to the publisher's data rows: all rows the publisher has now when
     * key is empty, else only the row with that key. Because it is INSERT ... SELECT, a publisher
     * without matching rows gets no permission rows. UNIQUE(data_id, grant_app_id) plus OR REPLACE
     * turns a repeated grant into a replacement instead of an error.
     */
    private long insertPermission(Integer publishAppId, long grantedAppId, String key) {
        StringBuilder sqlBuilder = new StringBuilder();
        String[] bindArgs;
        sqlBuilder.append("INSERT OR REPLACE INTO permission(data_id,grant_app_id)")
                .append(" SELECT id,")
                .append(grantedAppId)
                .append(" FROM data")
                .append(" WHERE app_id=?");
        if (!TextUtils.isEmpty(key)) {
            sqlBuilder.append(" AND key=?");
        }
        // Arguments must follow the placeholder order: the publisher id first, then the key only
        // when the key clause was appended.
        bindArgs = TextUtils.isEmpty(key)
                ? new String[]{String.valueOf(publishAppId)}
                : new String[]{String.valueOf(publishAppId), key};

        SQLiteStatement sqLiteStatement = dbHelper.getWritableDatabase()
                .compileStatement(sqlBuilder.toString());
        sqLiteStatement.bindAllArgsAsStrings(bindArgs);
        long result = INVALID_ID;
        try {
            result = sqLiteStatement.executeInsert();
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "set permission fail");
        } finally {
            sqLiteStatement.close();
        }
        return result;
    }

    private boolean saveData(int appId, String key, String value) {
        // The insert comes first; because of UNIQUE(app_id, key) and CONFLICT_IGNORE, an existing
        // key makes it return -1 and the update runs instead. Example: the first publish of "a"
        // inserts a row; the second publish of "a" gets -1 from the insert, then an update count
        // of 1, so the result is true.
        return insertData(appId, key, value) >= 0L || updateData(appId, key, value) > 0L;
    }

    /**
     * Returns the number of rows changed, 0 when the app has no row for this key.
     */
    private long updateData(long appId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(VALUE, value);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = db.updateWithOnConflict(ExchangeDbHelper.Data.TABLE_NAME, values,
                ExchangeDbHelper.Data.WHERE_APP_AND_KEY,
                new String[]{String.valueOf(appId), key},
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Runs deletePermissionsByAppId for every app row with this package, whatever its signature;
     * an unknown package does nothing.
     */
    private void deletePermissionsByPkg(String pkg) {
        int[] appIds = getAppIds(pkg);
        if (appIds == null || appIds.length == 0) {
            return;
        }
        for (int id : appIds) {
            deletePermissionsByAppId(id);
        }
    }

    /**
     * Deleting data rows cascades to their permission rows through data_id, and the clear_app
     * trigger may then remove the app row itself.
     */
    private int deleteDataByAppId(int appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(ExchangeDbHelper.Data.TABLE_NAME, ExchangeDbHelper.Data.WHERE_APP,
                new String[]{String.valueOf(appId)});
        return count;
    }

    private int deletePermissionsByAppId(int appId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(ExchangeDbHelper.Permission.TABLE_NAME,
                ExchangeDbHelper.Permission.WHERE_APP, new String[]{String.valueOf(appId)});
        return count;
    }

    /**
     * One thread runs the tasks in the order they are queued, which keeps database calls serial. A
     * null runnable still creates the executor but queues nothing.
     */
    private void runAsync(@Nullable Runnable runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (runnable != null) {
            executor.execute(WXThread.secure(runnable));
        }
    }

    /**
     * Checks run in order: the publisher's app row, then its data row for the key, then access. A
     * missing publisher or key returns null whatever the callback is; only a denial depends on the
     * callback.
     */
    private Cursor queryPermittedData(JSONObject params, ExchangeCallback callback) {
        String publishPkg = params.getString(PUB_PKG);
        String publishSign = params.getString(PUB_SIGN);
        String requesterPkg = params.getString(REQ_PKG);
        String requesterSign = params.getString(REQ_SIGN);
        String key = params.getString(KEY);

        int publishAppId = getAppId(publishPkg, publishSign);
        if (publishAppId < 0) {
            FastLogUtils.e(TAG, "app not publish data");
            return null;
        }
        int dataId = getDataId(publishAppId, key);
        if (dataId < 0) {
            FastLogUtils.e(TAG, "no data for app");
            return null;
        }

        int permission;
        // A requester with the same signature as the publisher needs no permission row; 1 just
        // marks access as granted.
        if (publishSign.equals(requesterSign)) {
            permission = 1;
        } else {
            int requestAppId = getAppId(requesterPkg, requesterSign);
            // An unknown requester cannot hold any grant. With a callback, "noPermission" is
            // reported and null returned; without one, the SecurityException goes to the caller,
            // as in getAsync.
            if (requestAppId < 0) {
                if (callback != null) {
                    callback.onResult(false, NO_PERMISSION);
                    return null;
                } else {
                    throw new SecurityException("No Permission !");
                }
            }
            permission = getPermissionId(requestAppId, dataId);
        }
        if (permission < 0) {
            if (callback != null) {
                callback.onResult(false, NO_PERMISSION);
                return null;
            }
            throw new SecurityException("No Permission !");
        }
        // The value is read again by key, not by the data id found above.
        return createKeyValueCursor(key, getDataValue(publishAppId, key));
    }

    /**
     * Returns the id of the row for this package and signature, or -1 when there is none or the
     * query throws; UNIQUE(pkg, sign) allows at most one match.
     */
    private int getAppId(String pkg, String sign) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(ExchangeDbHelper.App.TABLE_NAME,
                    new String[]{ExchangeDbHelper.App.ID},
                    ExchangeDbHelper.App.WHERE, new String[]{pkg, sign}, null, null, null);
            int appId;
            if (cursor == null || cursor.getCount() == 0) {
                FastLogUtils.e(TAG, "getAppId error by cursor is null !");
                return -1;
            }
            if (cursor.moveToNext()) {
                appId = cursor.getInt(cursor.getColumnIndex(ExchangeDbHelper.App.ID));
            } else {
                cursor.close();
                return -1;
            }
            return appId;
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "getAppId fail");
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reuses an existing row; otherwise inserts one and returns its new row id. AUTOINCREMENT ids
     * start at 1, so "id > 0" catches every existing row. If the insert is ignored or fails, -1 is
     * returned.
     */
    private long getOrCreateAppId(String pkg, String sign) {
        int id = getAppId(pkg, sign);
        if (id > 0) {
            return id;
        }
        ContentValues values = new ContentValues();
        values.put(ExchangeDbHelper.App.PKG, pkg);
        values.put(ExchangeDbHelper.App.SIGN, sign);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result =
                db.insertWithOnConflict(ExchangeDbHelper.App.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Collects every app id registered under a package, one per signature, and returns null when
     * the package has none.
     */
    private int[] getAppIds(String pkg) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor =
                db.query(ExchangeDbHelper.App.TABLE_NAME, new String[]{ExchangeDbHelper.App.ID},
                        ExchangeDbHelper.App.WHERE_PKG, new String[]{pkg}, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        int[] ids;
        try {
            ids = new int[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                ids[index++] = cursor.getInt(cursor.getColumnIndex(ExchangeDbHelper.App.ID));
            }
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "getAppIds fail");
            // An error while reading yields an empty array instead of a partly filled one.
            ids = new int[0];
        } finally {
            cursor.close();
        }

        return ids;
    }

    /**
     * Returns the data row id for the app and key, or -1 when the row is missing or the query
     * throws.
     */
    private int getDataId(int appId, String key) {
        int dataId;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor =
                    db.query(ExchangeDbHelper.Data.TABLE_NAME, new String[]{ExchangeDbHelper.Data.ID},
                            ExchangeDbHelper.Data.WHERE_APP_AND_KEY,
                            new String[]{String.valueOf(appId), key}, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                FastLogUtils.e(TAG, "getDataId error");
                if (cursor != null) {
                    cursor.close();
                }
                return -1;
            }
            if (cursor.moveToNext()) {
                dataId = cursor.getInt(cursor.getColumnIndex(ExchangeDbHelper.Data.ID));
                cursor.close();
            } else {
                cursor.close();
                return -1;
            }
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "getDataID fail");
            return -1;
        }
        return dataId;
    }

    /**
     * Global data needs no permission check. If the global pseudo-app or the key was never
     * published, the lookup id is -1 or the key is not found, and the cursor holds a null value.
     */
    private Cursor queryGlobalData(String key) {
        int appId = getAppId(GLOBAL_PKG, GLOBAL_SIGN);
        return createKeyValueCursor(key, getDataValue(appId, key));
    }

    /**
     * Returns the permission row id linking the requester to the data row, or -1 when no grant
     * exists.
     */
    private int getPermissionId(int requestAppID, int dataId) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(ExchangeDbHelper.Permission.TABLE_NAME,
                new String[]{ExchangeDbHelper.Permission.ID},
                ExchangeDbHelper.Permission.WHERE,
                new String[]{String.valueOf(requestAppID), String.valueOf(dataId)},
                null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            FastLogUtils.e(TAG, "getPermissionID error");
            return -1;
        }
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex(ExchangeDbHelper.Permission.ID));
            }
            cursor.close();
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "getDataID fail");
            return -1;
        } finally {
            cursor.close();
        }
        return -1;
    }

    /**
     * Returns the stored value, or null when no row matches or reading fails.
     */
    private String getDataValue(int publishAppId, String key) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(ExchangeDbHelper.Data.TABLE_NAME,
                new String[]{ExchangeDbHelper.Data.VALUE},
                ExchangeDbHelper.Data.WHERE_APP_AND_KEY,
                new String[]{String.valueOf(publishAppId), key},
                null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            FastLogUtils.e(TAG, "getValueFromData error data is null!");
            return null;
        }
        try {
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex(ExchangeDbHelper.Data.VALUE));
            }
            cursor.close();
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "getValueFromData fail");
            return null;
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * CONFLICT_IGNORE makes a duplicate (app_id, key) return -1 instead of throwing; saveData
     * relies on this to fall back to an update.
     */
    private long insertData(long appId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(ExchangeDbHelper.Data.APP_ID, appId);
        values.put(ExchangeDbHelper.Data.KEY, key);
        values.put(ExchangeDbHelper.Data.VALUE, value);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = db.insertWithOnConflict(ExchangeDbHelper.Data.TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        return result;
    }

    /**
     * Returns the number of deleted rows; 0 when the package and signature pair is unknown or the
     * key is not stored.
     */
    protected int deleteData(String appPkg, String appSign, String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int appId = getAppId(appPkg, appSign);
        if (appId < 0) {
            return 0;
        }
        int result = db.delete(ExchangeDbHelper.Data.TABLE_NAME,
                ExchangeDbHelper.Data.WHERE_APP_AND_KEY,
                new String[]{String.valueOf(appId), key});
        return result;
    }

    /**
     * Builds a WHERE like "(grant_app_id=? OR grant_app_id=?) AND data_id IN (SELECT id FROM data
     * WHERE app_id=? AND key=?)". Example: requester ids 3 and 7, publisher 2, key "k" give args
     * ["3", "7", "2", "k"]. Returns false when the publisher or requester is unknown or the delete
     * throws; true otherwise, even if no rows matched.
     */
    protected boolean revokePermission(String publishPkg, String publishSign, String reqPkg,
                                       String key) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db == null) {
            return false;
        }
        int publishAppId = getAppId(publishPkg, publishSign);
        if (publishAppId < 0) {
            return false;
        }

        String[] args;
        StringBuilder whereBuilder = new StringBuilder();
        int[] reqAppIds = getAppIds(reqPkg);
        if (reqAppIds == null || reqAppIds.length == 0) {
            return false;
        } else {
            boolean isKeyEmpty = TextUtils.isEmpty(key);
            // One slot per requester id, one for the publisher id, and one more only when a key
            // narrows the data rows.
            args = new String[reqAppIds.length + 1 + (isKeyEmpty ? 0 : 1)];

            whereBuilder.append("(");
            for (int i = 0; i < reqAppIds.length; ++i) {
                if (i != 0) {
                    whereBuilder.append(" OR ");
                }
                whereBuilder.append("grant_app_id=?");
                args[i] = String.valueOf(reqAppIds[i]);
            }
            whereBuilder.append(") AND data_id IN (")
                    .append("SELECT id FROM data WHERE app_id=?");
            args[reqAppIds.length] = String.valueOf(publishAppId);
            if (!isKeyEmpty) {
                whereBuilder.append(" AND ")
                        .append(ExchangeDbHelper.Data.KEY)
                        .append("=?");
                args[reqAppIds.length + 1] = key;
            }
            whereBuilder.append(")");
        }
        try {
            db.delete(ExchangeDbHelper.Permission.TABLE_NAME, whereBuilder.toString(), args);
        } catch (SQLException e) {
            FastLogUtils.e("revokePermission fail");
            return false;
        }
        return true;
    }

    /**
     * "global" scope replaces the caller's package and signature with the pseudo publisher, so
     * anyone can publish global data.
     */
    protected boolean publishData(String publishPkg, String publishSign, String scope, String key, String value) {
        if (GLOBAL.equals(scope)) {
            publishPkg = GLOBAL_PKG;
            publishSign = GLOBAL_SIGN;
        }
        if (TextUtils.isEmpty(publishPkg) || TextUtils.isEmpty(publishSign)) {
            FastLogUtils.e(TAG, "illegal param publishPkg or publishSign null");
            return false;
        }
        long appId = getOrCreateAppId(publishPkg, publishSign);
        if (appId < 0L) {
            FastLogUtils.e(TAG, "illegal param ");
            return false;
        }
        // App ids are narrowed to int here because saveData and the other lookups work with int
        // ids.
        return saveData((int) appId, key, value);
    }

    @Override
    public void revokeAsync(String pubPkg, String pubSign, String reqPkg, String key,
                            ExchangeCallback callback) {
        // Runs the revoke on the executor and reports "success" or "fail" in the callback.
        runAsync(new Runnable() {
            @Override
            public void run() {
                boolean result = revokePermission(pubPkg, pubSign, reqPkg, key);
                callback.onResult(result, result ? SUCCESS : FAIL);
            }
        });
    }

    @Override
    public void getAsync(final JSONObject params, final ExchangeCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                String value = null;
                try {
                    Cursor cursor = queryData(params, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            value = cursor.getString(cursor.getColumnIndex(VALUE));
                            result = true;
                        }
                    }
                } catch (SecurityException e) {
                    value = NO_PERMISSION;
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "get failed.");
                }
                if (callback != null) {
                    callback.onResult(result, value);
                }
            }
        });
    }

    @Override
    public void publishAsync(final JSONObject params, final ExchangeCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String publishPkg = params.getString("pubPkg");
                String publishSign = params.getString("pubSign");
                String scope = params.getString("scope");
                String key = params.getString("key");
                String value = params.getString("value");
                boolean result = publishData(publishPkg, publishSign, scope, key, value);
                if (callback == null) {
                    return;
                }
                callback.onResult(result, result ? SUCCESS : FAIL);
            }
        });
    }

    @Override
    public void close() {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    dbHelper.close();
                    if (executor != null) {
                        executor.shutdown();
                        executor = null;
                    }
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "close database failed.");
                }
            }
        });
    }

    @Override
    public void clearAsync(final String pkg, final ExchangeCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    FastLogUtils.e(TAG, "clear fail by listener is null !");
                    return;
                }
                boolean result = deleteDataByPkg(pkg) >= 0L;
                callback.onResult(result, result ? SUCCESS : FAIL);
            }
        });
    }

    @Override
    public void removeAsync(final String pkg, final String sign, final String key,
                            final ExchangeCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    FastLogUtils.e(TAG, "remove fail by listener is null !");
                    return;
                }
                boolean result = deleteData(pkg, sign, key) >= 0L;
                callback.onResult(result, result ? SUCCESS : FAIL);
            }
        });
    }

    /**
     * Runs on the caller's thread, not the executor: data rows for the package are removed first,
     * then permission rows.
     */
    public void deleteAppByPkg(String pkg) {
        deleteDataByPkg(pkg);
        deletePermissionsByPkg(pkg);
    }

    /**
     * Sums the deleted data rows over every app id of the package; 0 when the package is unknown.
     */
    protected int deleteDataByPkg(String appPkg) {
        int[] appIds = getAppIds(appPkg);
        if (appIds == null || appIds.length == 0) {
            return 0;
        }
        int deleteCount = 0;
        for (int id : appIds) {
            deleteCount += deleteDataByAppId(id);
        }
        return deleteCount;
    }

    /**
     * Chooses the read path by scope: "global" skips permission checks, and any other value,
     * including null, goes through queryPermittedData.
     */
    protected Cursor queryData(JSONObject params, ExchangeCallback callback) {
        String key = params.getString(KEY);
        String scope = params.getString(SCOPE);
        Cursor cursor;
        if (GLOBAL.equals(scope)) {
            cursor = queryGlobalData(key);
        } else {
            cursor = queryPermittedData(params, callback);
        }
        return cursor;
    }

    /**
     * The publisher must already have an app row, while the grantee's row is created if needed. An
     * empty key grants every data row the publisher has now.
     */
    protected boolean grantPermission(String pkg, String sign, String pkg1, String sign1, String key) {
        int appId = getAppId(pkg, sign);
        if (appId < 0) {
            FastLogUtils.e(TAG, "publish app data is null");
            return false;
        }
        long requestAppId = getOrCreateAppId(pkg1, sign1);
        if (requestAppId < 0) {
            return false;
        }
        long result = insertPermission(appId, requestAppId, key);
        return result >= 0L;
    }

    @Override
    public void grantAsync(final JSONObject params, final ExchangeCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                String reqPkg = params.getString(REQ_PKG);
                String reqSign = params.getString(REQ_SIGN);
                String pubPkg = params.getString(PUB_PKG);
                String pubSign = params.getString(PUB_SIGN);
                String key = params.getString(KEY);
                // Missing requester fields end the task with no callback at all; publisher fields
                // are checked later by grantPermission.
                if (TextUtils.isEmpty(reqPkg) || TextUtils.isEmpty(reqSign)) {
                    FastLogUtils.e(TAG, "grantPermission fail params illegal");
                    return;
                }

                boolean result = grantPermission(pubPkg, pubSign, reqPkg, reqSign, key);
                if (callback == null) {
                    return;
                }
                callback.onResult(result, result ? SUCCESS : FAIL);
            }
        });
    }
}
