/*
 * Serves as a base bean that passes every DataSourceBean operation to DataSourceUtil, so a
 * subclass only declares underscore-suffixed fields to get its table, insert SQL and row
 * conversions. Column names keep the trailing underscore because isFiledCutUnderline returns
 * false.
 */
package com.huawei.appgallery.foundation.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * Record bean is for the database table.
 *
 */
public class RecordBean implements DataSourceBean {
    public static final String TAG = "RecordBean";

    /**
     * Column names keep the trailing underscore of the field names.
     */
    @Override
    public boolean isFiledCutUnderline() {
        return false;
    }

    @Override
    public String getTableScheme() {
        return DataSourceUtil.getCreateTableSql(RecordBean.this);
    }

    @Override
    public String getInsertSqlStatement(String tableName) {
        return DataSourceUtil.getInsertSql(tableName, this);
    }

    @Override
    public void toBean(Cursor cursor) {
        DataSourceUtil.cursorToBean(this, cursor);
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
    public String getDefaultTableName() {
        // Uses the runtime class, so each subclass gets a table named after its own simple class
        // name.
        return getClass().getSimpleName();
    }
}
