/*
 * Contract for one table's row type: the table name, the create-table and insert SQL, and
 * conversion from a Cursor row and to ContentValues or a compiled statement's bindings.
 */
package com.huawei.appgallery.datastorage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public abstract class DataSourceBean {
    public abstract String getDefaultTableName();

    public abstract String getInsertSqlStatement(String tableName);

    public abstract String getTableScheme();

    public abstract void toBean(Cursor cursor);

    public abstract ContentValues toRecord();

    public abstract void toRecord(SQLiteStatement statement);
}
