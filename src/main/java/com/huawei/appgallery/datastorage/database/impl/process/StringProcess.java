/*
 * Passes String fields straight to and from a TEXT column, with no default for null, unlike the
 * numeric handlers. Read failures are logged and the field is left unchanged.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class StringProcess implements ITypeProcess<String> {

    private static final String TAG = "StringProcess";

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    @Override
    public void putContentValue(ContentValues contentValues, String column, String value) {
        // A null String is stored as-is, so the column is written as NULL.
        contentValues.put(column, value);
    }

    @Override
    public void putValue(DataSourceBean bean, Field field, Cursor cursor, int index) {
        try {
            field.set(bean, cursor.getString(index));
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + bean.getClass().getSimpleName());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + bean.getClass().getSimpleName());
        }
    }

    @Override
    public void putStatement(SQLiteStatement stmt, int index, String value) {
        // There is no null fallback here: SQLiteStatement.bindString rejects null with
        // IllegalArgumentException, so callers must pass a non-null value.
        stmt.bindString(index, value);
    }
}
