/*
 * Default DataSourceBean that hands itself to DataSourceUtil for SQL generation and for every
 * conversion, so a subclass need override nothing here.
 */
package com.huawei.appgallery.datastorage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.impl.DataSourceUtil;

public class RecordBean extends DataSourceBean {
    @Override
    public String getDefaultTableName() {
        // Uses the simple name of the runtime class, so a subclass AppInfoRecord maps to table
        // AppInfoRecord, and renaming the class renames its table.
        return getClass().getSimpleName();
    }

    @Override
    public String getInsertSqlStatement(String tableName) {
        return DataSourceUtil.getInsertSql(tableName, this);
    }

    @Override
    public ContentValues toRecord() {
        return DataSourceUtil.beanToContentValues(this);
    }

    @Override
    public void toRecord(SQLiteStatement statement) {
        DataSourceUtil.createSQLiteStatement(this, statement);
    }

    @Override
    public void toBean(Cursor cursor) {
        DataSourceUtil.cursorToBean(this, cursor);
    }

    @Override
    public String getTableScheme() {
        return DataSourceUtil.getCreateTableSql(this);
    }
}
