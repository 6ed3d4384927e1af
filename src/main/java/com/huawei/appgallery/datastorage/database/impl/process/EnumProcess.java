/*
 * Stores enum fields as TEXT holding the constant's name and, on read, resolves that name back to
 * a constant of the field's declared enum type. Null enums are written as an empty string, and
 * empty or null cells are skipped on read, so such rows leave the field at its prior value. Lookup
 * failures are logged rather than thrown.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Field;

final class EnumProcess implements ITypeProcess<Enum> {

    private static final String TAG = "EnumProcess";

    @Override
    public String getColumnType() {
        return "TEXT";
    }

    private String getValue(Enum value) {
        // The empty string stands in for null and is what putValue later skips.
        return value != null ? value.name() : "";
    }

    @Override
    public void putContentValue(ContentValues contentValues, String column, Enum value) {
        contentValues.put(column, getValue(value));
    }

    @Override
    public void putValue(DataSourceBean bean, Field field, Cursor cursor, int index) {
        String value = cursor.getString(index);
        // TextUtils.isEmpty is true for both null and "", so a NULL cell and the empty placeholder
        // both leave the field untouched.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        try {
            // Enum.valueOf matches the exact, case-sensitive constant name; a stored "RED" against
            // an enum without RED throws IllegalArgumentException, which the last catch logs.
            Enum result = Enum.valueOf((Class) field.getType(), value);
            field.set(bean, result);
        } catch (IllegalAccessException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:IllegalAccessException:" + bean.getClass().getSimpleName());
        } catch (NullPointerException e) {
            DataStorageLog.LOG.e(TAG, "put value failed:NullPointerException:" + bean.getClass().getSimpleName());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "put value failed:Exception:" + bean.getClass().getSimpleName());
        }
    }

    @Override
    public void putStatement(SQLiteStatement stmt, int index, Enum value) {
        stmt.bindString(index, getValue(value));
    }
}
