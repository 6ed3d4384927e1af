/*
 * Maps Boolean fields to an SQLite INTEGER column, writing true as 1 and false or null as 0
 * through both ContentValues and bound statements. Reading treats only a stored 1 as true. Read
 * failures are logged and the field keeps its previous value.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class BooleanProcess implements ITypeProcess<Boolean> {

    private static final String TAG = "BooleanProcess";

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    private int getValue(Boolean value) {
        // Null counts as false, so a null Boolean is stored as 0 and reads back as false rather
        // than null.
        return value != null && value ? 1 : 0;
    }

    @Override
    public void putContentValue(ContentValues contentValues, String column, Boolean value) {
        contentValues.put(column, getValue(value));
    }

    @Override
    public void putValue(DataSourceBean bean, Field field, Cursor cursor, int index) {
        try {
            // Any stored value other than 1, for example 2 or -1, reads back as false.
            field.set(bean, cursor.getInt(index) == 1);
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + bean.getClass().getSimpleName());
        } catch (Exception e) {
            // Field.set throws IllegalArgumentException when the field's type does not accept a
            // Boolean; that case is logged here.
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + bean.getClass().getSimpleName());
        }
    }

    @Override
    public void putStatement(SQLiteStatement stmt, int index, Boolean value) {
        stmt.bindLong(index, getValue(value));
    }
}
