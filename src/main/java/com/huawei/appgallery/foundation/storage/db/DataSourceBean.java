package com.huawei.appgallery.foundation.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * interface of base data source bean
 *
 */
public interface DataSourceBean {
    /**
     * Get the database table default name
     *
     * @return default name
     */
    String getDefaultTableName();

    /**
     * obtain create table sql
     *
     * @return sql
     */
    String getTableScheme();

    /**
     * 将当行数据转换成对应的数据对象属性
     * @param cursor 数据行游标
     */
    void toBean(Cursor cursor);

    /**
     * 将当前数据对象转换成数据库数据
     * @return 数据cv
     */
    ContentValues toRecord();

    /**
     * 将当前数据对象转换成数据库数据
     * @param statement 数据编译语句
     */
    void toRecord(SQLiteStatement statement);

    /**
     * Whether the trailing underscore is cut from field names to form column names
     *
     * @return true if the trailing underscore is cut
     */
    boolean isFiledCutUnderline();

    /**
     * Obtain the insert sql statement
     *
     * @param tableName table name
     * @return return insert sql statement
     */
    String getInsertSqlStatement(String tableName);
}
