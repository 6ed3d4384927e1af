/*
 * Shared SQLite helpers for subclasses whose rows are matched by a single key column: delete,
 * insert, an existence check and update, each binding the key value to a "?" argument. Every
 * method returns early on a null database or missing input and catches SQLException, logging it
 * instead of throwing. As a result, insert, update and delete give the caller no sign of failure,
 * and isRecordExist reports an error as false.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

public class DbOperationBase {

    private static final String TAG = "BaseDbLogic";

    /**
     * Returns silently, without logging, when db is null or the key name or value is empty;
     * otherwise every row whose key column equals fieldValue is deleted, e.g. primaryKey "pkg" and
     * value "a" give WHERE pkg=? bound to "a".
     */
    protected void deleteRecord(SQLiteDatabase db, String tableName, String primaryKey, String fieldValue) {
        if (db == null || TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(fieldValue)) {
            return;
        }
        try {
            FastLogUtils.d(TAG, "deleteRecordInfo:" + tableName + ",fieldValue:" + fieldValue);
            db.delete(tableName, primaryKey + "=?", new String[] {fieldValue});
        } catch (SQLException exception) {
            FastLogUtils.e(TAG, "deleteRecordInfo SQLException");
        }
    }

    protected void insertRecord(SQLiteDatabase db, String tableName, ContentValues values) {
        if (db == null || values == null) {
            FastLogUtils.eF(TAG, "insertRecordInfo: db or values is null");
            return;
        }
        try {
            FastLogUtils.d(TAG, "insertRecordInfo:" + tableName + ",values:" + values);
            // The row id, or -1 that insert returns on failure, is discarded.
            db.insert(tableName, null, values);
        } catch (SQLException exception) {
            FastLogUtils.eF(TAG, "insertRecordInfo SQLException");
        }
    }

    /**
     * Unlike the other methods it does not check primaryKey or fieldValue for emptiness; true
     * means at least one row matched, and an SQLException yields false, the same as no match.
     */
    protected boolean isRecordExist(SQLiteDatabase db, String tableName, String primaryKey, String fieldValue) {
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        try {

            cursor = db.query(tableName, new String[] {primaryKey},
                    primaryKey + "=?",
                    new String[] {fieldValue}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (SQLException exception) {
            FastLogUtils.e(TAG, "isRecordInfoExist SQLException.");
        } finally {
            // The cursor is closed on every path, including the early true return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    protected void updateRecord(SQLiteDatabase db, String tableName, String primaryKey,
            String fieldValue, ContentValues values) {
        if (db == null || TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(fieldValue) || values == null) {
            FastLogUtils.eF(TAG, "updateRecordInfo: db or primaryKey or fieldValue or values is null");
            return;
        }
        try {
            FastLogUtils.d(TAG, "updateRecordInfo:" + tableName + ",values:" + values);
            // Only the columns present in values are changed; the count of affected rows is
            // discarded.
            db.update(tableName, values, primaryKey + "=?", new String[] {fieldValue});
        } catch (SQLException exception) {
            FastLogUtils.eF(TAG, "updateRecordInfo SQLException");
        }
    }

}
