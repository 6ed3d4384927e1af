/*
 * No-op handler that gives no column type and ignores every write and read, leaving ContentValues,
 * statements and bean fields untouched.
 */
package com.huawei.appgallery.datastorage.database.impl.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;

import java.lang.reflect.Field;

/**
 * @see ITypeProcess
 */
public class DefaultProcess implements ITypeProcess {

    @Override
    public String getColumnType() {
        // Null is returned in place of an SQLite type name, unlike every other handler in this
        // package.
        return null;
    }

    @Override
    public void putContentValue(ContentValues contentValues, String column, Object value) {
    }

    @Override
    public void putValue(DataSourceBean bean, Field field, Cursor cursor, int index) {
    }

    @Override
    public void putStatement(SQLiteStatement stmt, int index, Object value) {
    }
}
