/*
 * Maps long and Long fields to an INTEGER column, writing null as 0L and reading with
 * Cursor.getLong. Read failures are logged and the field is left unchanged.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class LongProcess implements ITypeProcess<Long> {

    private static final String TAG = "LongProcess";

    @Override
    public String getColumnType() {
        return "INTEGER";
    }

    private long getValue(Long value) {
        // Null becomes 0L, so an unset Long is stored the same as a real zero.
        return value != null ? value : 0L;
    }

    @Override
    public void putContentValue(ContentValues contentValues, String column, Long value) {
        contentValues.put(column, getValue(value));
    }

    @Override
    public void putValue(DataSourceBean bean, Field field, Cursor cursor, int index) {
        try {
            // The boxed Long is unwrapped by Field.set for primitive long fields, so long and Long
            // fields share this path.
            field.set(bean, cursor.getLong(index));
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + bean.getClass().getSimpleName());
        } catch (Exception e) {
            // A field whose type rejects a Long makes Field.set throw IllegalArgumentException,
            // which is logged here.
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + bean.getClass().getSimpleName());
        }
    }

    @Override
    public void putStatement(SQLiteStatement stmt, int index, Long value) {
        stmt.bindLong(index, getValue(value));
    }
}
