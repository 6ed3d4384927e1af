/*
 * Maps int and Integer fields to an INTEGER column, writing null as 0 and reading with
 * Cursor.getInt. Read failures are logged and the field is left unchanged.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class IntegerProcess implements ITypeProcess<Integer> {

    private static final String TAG = "IntegerProcess";

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    private int getValue(Integer value) {
        // Null becomes 0, so an unset Integer is stored the same as a real zero.
        return value != null ? value : 0;
    }

    @Override
    public void putContentValue(ContentValues contentValues, String column, Integer value) {
        contentValues.put(column, getValue(value));
    }

    @Override
    public void putValue(DataSourceBean bean, Field field, Cursor cursor, int index) {
        try {
            // The boxed Integer is unwrapped by Field.set for primitive int fields, so int and
            // Integer fields share this path.
            field.set(bean, cursor.getInt(index));
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + bean.getClass().getSimpleName());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + bean.getClass().getSimpleName());
        }
    }

    @Override
    public void putStatement(SQLiteStatement stmt, int index, Integer value) {
        // The int is widened to long because the statement binds integers only as long.
        stmt.bindLong(index, getValue(value));
    }
}
