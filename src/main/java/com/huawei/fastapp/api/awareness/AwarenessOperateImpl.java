/*
 * Implements the barrier store on top of AwarenessDbHelper. Each method gets a readable or
 * writable database from the helper, runs one query, insert, update or delete on the barrier
 * table, and maps rows to BarrierItem objects. addBarrier validates the item and upserts it,
 * finding any existing row by package name plus key to choose between update and insert.
 * getBarrier and deleteBarrier match on barrier_key alone, across packages. The list queries fill
 * only app id, key and package, never the notification.
 */
package com.huawei.fastapp.api.awareness;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对barrier数据库增删改查
 *
 */
public class AwarenessOperateImpl implements AwarenessOperate {
    /**
     * One helper per instance; close() releases its database, and later calls reopen it through
     * getReadableDatabase or getWritableDatabase.
     */
    private AwarenessDbHelper dbHelper;

    private static final String TAG = "AwarenessOperateImpl";

    public AwarenessOperateImpl(Context context) {
        this.dbHelper = new AwarenessDbHelper(context);
    }

    /**
     * 根据pkgName和key查询 barrier data_id
     *
     * @param pkgName String
     * @param barrierKey String
     * @return data_id long
     */
    private long queryDataId(String pkgName, String barrierKey) {
        // Stays -1 when no row matches. If several rows share the package and key, the loop leaves
        // the data_id of the last row read.
        long dataId = -1;
        // 获取SQLiteDatabase实例
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 查询data_id
        Cursor cursor = db.query(AwarenessDbHelper.TABLE_BARRIER,
                new String[] {AwarenessDbHelper.COLUMN_DATA_ID}, AwarenessDbHelper.COLUMN_PKG_NAME  + "=?"
                        + " and " + AwarenessDbHelper.COLUMN_BARRIER_KEY + "=?",
                new String[] {pkgName, barrierKey}, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            return -1;
        }

        try {
            // 遍历游标
            while (cursor.moveToNext()) {
                dataId = cursor.getLong(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_DATA_ID));
            }
            cursor.close();
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "query data_id fail");
        } finally {
            cursor.close();
        }
        return dataId;
    }

    /**
     * save barrier to database
     *
     * @param barrierItem Barrier
     * @return long
     */
    private long saveBarrier(BarrierItem barrierItem) {
        ContentValues values = new ContentValues();
        // data_id存在，说明已经存了，是更新操作
        long dataId = queryDataId(barrierItem.getPkgName(), barrierItem.getBarrierKey());

        values.put(AwarenessDbHelper.COLUMN_APP_ID, barrierItem.getAppId());
        values.put(AwarenessDbHelper.COLUMN_PKG_NAME, barrierItem.getPkgName());
        values.put(AwarenessDbHelper.COLUMN_BARRIER_KEY, barrierItem.getBarrierKey());
        values.put(AwarenessDbHelper.COLUMN_NOTIFICATION, barrierItem.getNotification());

        // 获取SQLiteDatabase实例
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Any positive id means a row exists; SQLite rowids start at 1, so the lookup's -1 always
        // takes the insert branch.
        if (dataId > 0) { // 更新操作
            return db.update(AwarenessDbHelper.TABLE_BARRIER, values, AwarenessDbHelper.COLUMN_DATA_ID + "=?",
                    new String[] {String.valueOf(dataId)});
        } else { // 插入操作，返回值为此次插入数据的data_id
            return db.insert(AwarenessDbHelper.TABLE_BARRIER, null, values);
        }

    }

    @Override
    public BarrierItem getBarrier(String barrierKey) {
        // Stays null when the loop reads no row. If barriers from several packages share this key,
        // the fields of the last row read win.
        BarrierItem barrierItem = null;
        // 获取SQLiteDatabase实例
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 查询数据表
        Cursor cursor = db.query(AwarenessDbHelper.TABLE_BARRIER, new String[] {AwarenessDbHelper.COLUMN_APP_ID,
                AwarenessDbHelper.COLUMN_BARRIER_KEY, AwarenessDbHelper.COLUMN_PKG_NAME, AwarenessDbHelper.COLUMN_NOTIFICATION},
                AwarenessDbHelper.COLUMN_BARRIER_KEY + " = ?", new String[] {barrierKey}, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            FastLogUtils.e(TAG, "getValueFromData error data is null!");
            return null;
        }

        try {
            // 遍历游标
            while (cursor.moveToNext()) {
                barrierItem = new BarrierItem();
                barrierItem.setAppId(cursor.getString(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_APP_ID)));
                // The key comes from the argument, which equals the stored value because the query
                // matched on it.
                barrierItem.setBarrierKey(barrierKey);
                barrierItem.setPkgName(cursor.getString(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_PKG_NAME)));
                barrierItem.setNotification(
                        cursor.getString(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_NOTIFICATION)));
            }
            cursor.close();
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "getValueFromData fail");
        } finally {
            cursor.close();
        }
        return barrierItem;
    }

    @Override
    public List<BarrierItem> getBarriersByPackage(String packageName) {
        // Returned empty, never null, when the package has no barriers or the query yields no
        // cursor. Notification is not selected, so it stays null on each item.
        List<BarrierItem> barriers = new ArrayList<>();
        // 获取SQLiteDatabase实例
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 查询数据表
        Cursor cursor = db.query(AwarenessDbHelper.TABLE_BARRIER,
                new String[] {AwarenessDbHelper.COLUMN_APP_ID, AwarenessDbHelper.COLUMN_BARRIER_KEY},
                AwarenessDbHelper.COLUMN_PKG_NAME + " = ?", new String[] {packageName}, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            FastLogUtils.e(TAG, "getValueFromData error data is null!");
            return barriers;
        }

        try {
            // 遍历游标
            while (cursor.moveToNext()) {
                BarrierItem barrierItem = new BarrierItem();
                barrierItem.setAppId(cursor.getString(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_APP_ID)));
                barrierItem.setBarrierKey(cursor.getString(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_BARRIER_KEY)));
                // The package comes from the argument, since the query filtered on it and did not
                // project it.
                barrierItem.setPkgName(packageName);
                barriers.add(barrierItem);
            }
            cursor.close();
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "getValueFromData fail");
        } finally {
            cursor.close();
        }
        return barriers;
    }

    @Override
    public boolean deleteBarrier(String barrierKey) {
        // Deletes every row with this key, whatever package stored it. Returns true if at least
        // one row was removed, and false on no match or on any exception.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            int result = db.delete(AwarenessDbHelper.TABLE_BARRIER,
                    AwarenessDbHelper.COLUMN_BARRIER_KEY + " = ?", new String[] {barrierKey});
            return result > 0;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "deleteBarrierItemByKey Exception");
            return false;
        }
    }

    @Override
    public void close() {
        // Closing the helper closes any open database it holds. A later call on this object opens
        // it again.
        if (dbHelper != null) {
            dbHelper.close();
        }

    }

    @Override
    public List<BarrierItem> getAllBarriers() {
        // Covers every stored barrier. An empty table gives an empty list, and notification stays
        // null on each item because it is not projected.
        List<BarrierItem> barriers = new ArrayList<>();
        // 获取SQLiteDatabase实例
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 查询数据表
        Cursor cursor = db.query(AwarenessDbHelper.TABLE_BARRIER, new String[] {AwarenessDbHelper.COLUMN_APP_ID,
                AwarenessDbHelper.COLUMN_BARRIER_KEY, AwarenessDbHelper.COLUMN_PKG_NAME}, null, null, null, null, null);

        if (cursor == null || cursor.getCount() == 0) {
            FastLogUtils.e(TAG, "getValueFromData error data is null!");
            return barriers;
        }

        try {
            // 遍历游标
            while (cursor.moveToNext()) {
                BarrierItem barrierItem = new BarrierItem();
                barrierItem.setAppId(cursor.getString(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_APP_ID)));
                barrierItem.setBarrierKey(cursor.getString(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_BARRIER_KEY)));
                barrierItem.setPkgName(cursor.getString(cursor.getColumnIndex(AwarenessDbHelper.COLUMN_PKG_NAME)));
                barriers.add(barrierItem);
            }
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "getValueFromData fail");
        } finally {
            cursor.close();
        }
        return barriers;
    }

    @Override
    public boolean addBarrier(BarrierItem barrierItem) {

        if (barrierItem == null) {
            FastLogUtils.e(TAG, "add data fail cause param illegal"); // 参数非法
            return false;
        }

        // App id, package and key must be non-empty. Notification is not checked here; a null
        // notification is rejected by the table's NOT NULL constraint instead.
        if (TextUtils.isEmpty(barrierItem.getAppId()) || TextUtils.isEmpty(barrierItem.getPkgName()) || TextUtils.isEmpty(
                barrierItem.getBarrierKey())) {
            FastLogUtils.e(TAG, "add data fail cause param illegal"); // 参数非法
            return false;
        }

        // True when the update changed at least one row or the insert returned a new positive
        // data_id.
        return saveBarrier(barrierItem) > 0;
    }
}
