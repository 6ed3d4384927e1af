/*
 * Converts one field type between a bean and SQLite: gives the column type, writes a value into
 * ContentValues or a statement placeholder, and reads a cursor column back into the field.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;

import java.lang.reflect.Field;

public interface ITypeProcess<T> {

    /**
     * A null result keeps the field out of the create-table SQL that DataSourceUtil builds.
     */
    String getColumnType();

    void putContentValue(ContentValues values, String columnName, T object);

    void putStatement(SQLiteStatement statement, int index, T object);

    void putValue(DataSourceBean bean, Field field, Cursor c, int column);
}
