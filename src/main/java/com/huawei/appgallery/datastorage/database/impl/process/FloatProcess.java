/*
 * Maps Float fields to a REAL column, writing null as 0f and reading the column with
 * Cursor.getFloat. Read failures are logged and the field is left unchanged.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class FloatProcess implements ITypeProcess<Float> {

    private static final String TAG = "FloatProcess";

    @Override
    public String getColumnType() {
        return "REAL";
    }

    private float getValue(Float value) {
        // Unboxing a null Float would throw, so null becomes 0f and is stored the same as a real
        // zero.
        return value != null ? value : 0f;
    }

    @Override
    public void putContentValue(ContentValues contentValues, String column, Float value) {
        contentValues.put(column, getValue(value));
    }

    @Override
    public void putValue(DataSourceBean bean, Field field, Cursor cursor, int index) {
        try {
            // The float is boxed here, and Field.set unwraps it again for a primitive float field,
            // so float and Float fields both take this path.
            field.set(bean, cursor.getFloat(index));
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + bean.getClass().getSimpleName());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + bean.getClass().getSimpleName());
        }
    }

    @Override
    public void putStatement(SQLiteStatement stmt, int index, Float value) {
        // SQLiteStatement binds only doubles, so the float is widened; 0.1f binds as
        // 0.10000000149011612.
        stmt.bindDouble(index, getValue(value));
    }
}
