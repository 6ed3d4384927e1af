/*
 * Provides insert, existence, update and delete helpers on an SQLiteDatabase, each matching rows
 * by equality on one column. Each method returns quietly when the database or required arguments
 * are missing, and logs and swallows SQLException. Callers therefore cannot tell a failed or
 * skipped write from a successful one. The column name is concatenated into the selection while
 * the value is passed as a bound argument.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

public class BaseDbLogic {

    /**
     * TAG
     */
    private static final String TAG = "BaseDbLogic";

    protected void insertRecord(SQLiteDatabase db, String tableName, ContentValues contentValues) {
        if (db == null || contentValues == null) {
            return;
        }

        try {
            // The row id returned by insert is discarded, so a failed insert that returns -1 is
            // not reported.
            db.insert(tableName, null, contentValues);
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "insertRecordInfo SQLException");
        }
    }

    /**
     * Only a null database is rejected; the key and value are used as given, and any query failure
     * reports false.
     */
    protected boolean isRecordExist(SQLiteDatabase db, String tableName, String key, String value){
        if (db == null) {
            return false;
        }

        Cursor cursor = null;
        boolean isExist = false;
        try {
            // Only the key column is projected because the method needs just the row count, not
            // the data.
            String[] columns = new String[] { key };
            // The key becomes part of the SQL text while the value is bound through the selection
            // arguments, so the key must be a column name.
            String selection = key + "=?";
            cursor = db.query(tableName, columns, selection,
                    new String[] { value }, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "isRecordInfoExist SQLException.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * An empty key or value skips the update, so a blank selection can never update every row of
     * the table.
     */
    protected void updateRecord(SQLiteDatabase db, String tableName, String key, String value, ContentValues contentValues) {
        if (db == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || contentValues == null) {
            return;
        }

        try {
            String selection = key + "=?";
            db.update(tableName, contentValues, selection, new String[] { value });
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "updateRecordInfo SQLException");
        }
    }

    /**
     * An empty key or value returns before the delete, which keeps a blank selection from deleting
     * every row.
     */
    protected void deleteRecord(SQLiteDatabase db, String tableName, String key, String value) {
        if (db == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        try {
            String selection = key + "=?";
            db.delete(tableName, selection,
                    new String[] { value });
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "deleteRecordInfo SQLException");
        }
    }
}
