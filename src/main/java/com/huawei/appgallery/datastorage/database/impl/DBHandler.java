/*
 * Runs CRUD operations against one fixed table of an SQLiteOpenHelper, mapping cursor rows into
 * bean instances and beans into ContentValues or statement bindings. Database calls catch
 * SQLiteException and IllegalStateException, log them and return a neutral value (an empty list,
 * -1, 0 or nothing), so callers see failures only through those results. Reads and writes go
 * through getWritableDatabase, except queryCount, which uses the readable database.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.util.ArrayList;
import java.util.List;

public class DBHandler {
    private static final String TAG = "DBHandler";
    private SQLiteOpenHelper dbHelper;
    private String tableName;

    public DBHandler(SQLiteOpenHelper openHelper, String tableName) {
        this.dbHelper = openHelper;
        this.tableName = tableName;
    }

    /**
     * Selects all columns. Returns null instead of throwing on SQLite or state errors, and the
     * public query turns that null into an empty list.
     */
    private Cursor query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        try {
            return this.dbHelper.getWritableDatabase().query(this.tableName, new String[]{"*"}, selection, selectionArgs, groupBy, having, orderBy);
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "query ex :SQLiteException");
            return null;
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "query ex: IllegalStateException");
            return null;
        }
    }

    /**
     * Accepts null and swallows IllegalStateException, so closing never masks the real result or
     * exception.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (IllegalStateException e) {
                DataStorageLog.LOG.e(TAG, "closeCursor ex:", e);
            }
        }
    }

    /**
     * Reads every row of the table, sorted by orderBy when it is non-null.
     */
    public <T extends DataSourceBean> List<T> query(Class<T> cls, String orderBy) {
        return query(cls, null, null, null, null, orderBy);
    }

    public <T extends DataSourceBean> List<T> query(Class<T> cls, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        List<T> beans = new ArrayList<>();
        Cursor cursor = query(selection, selectionArgs, groupBy, having, orderBy);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Each row gets a fresh bean. Rows whose bean cannot be instantiated are
                    // skipped, so the list can be shorter than the row count.
                    DataSourceBean bean = DataSourceUtil.createTableInstance(cls);
                    if (bean != null) {
                        bean.toBean(cursor);
                        beans.add((T) bean);
                    }
                }
            } catch (Throwable e) {
                closeCursor(cursor);
                throw e;
            }
        }
        closeCursor(cursor);
        return beans;
    }

    /**
     * Returns the new row id, or -1 when an SQLiteException or IllegalStateException is caught.
     */
    public long insert(DataSourceBean dataSourceBean) {
        try {
            return this.dbHelper.getWritableDatabase().insertOrThrow(this.tableName, null, dataSourceBean.toRecord());
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "insert ex : SQLiteException");
            return -1;
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "insert ex : IllegalStateException");
            return -1;
        }
    }

    /**
     * Returns the number of rows deleted. A null whereClause deletes every row, and 0 also means
     * failure.
     */
    public int delete(String whereClause, String[] whereArgs) {
        try {
            return this.dbHelper.getWritableDatabase().delete(this.tableName, whereClause, whereArgs);
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "delete ex: SQLiteException");
            return 0;
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "delete ex: IllegalStateException");
            return 0;
        }
    }

    /**
     * Writes all of the bean's ContentValues to the matching rows. Returns the number of rows
     * changed, or 0 on failure.
     */
    public int update(DataSourceBean dataSourceBean, String whereClause, String[] whereArgs) {
        try {
            return this.dbHelper.getWritableDatabase().update(this.tableName, dataSourceBean.toRecord(), whereClause, whereArgs);
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "update ex : SQLiteException");
            return 0;
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "update ex: IllegalStateException");
            return 0;
        }
    }

    // Inserts all beans in one transaction through a single compiled statement.
    public <T extends DataSourceBean> void insert(List<T> list) {
        // The list must not be null; an empty list opens no database.
        if (list.size() <= 0) {
            return;
        }
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            // The SQL comes from the first bean only, so every bean must bind the same columns in
            // the same order.
            SQLiteStatement statement = database.compileStatement(list.get(0).getInsertSqlStatement(this.tableName));
            database.beginTransaction();
            for (T bean : list) {
                bean.toRecord(statement);
                statement.executeInsert();
            }
            // Reached only if every insert succeeded; otherwise endTransaction rolls back and no
            // row of the batch is kept.
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "insertBatch ex :SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "insertBatch ex : IllegalStateException");
        } finally {
            // Null only when getWritableDatabase threw, in which case no transaction was started.
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    DataStorageLog.LOG.e(TAG, "endTransaction insertBatch ex : " + e.toString());
                }
            }
        }
    }

    /**
     * Runs raw SQL and returns the int in the first column of the first row, for example 7 for
     * SELECT COUNT(*) over seven matching rows. Returns 0 when there is no row or the query fails.
     */
    public int queryCount(String sql, String[] selectionArgs) {
        int i = 0;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    i = cursor.getInt(0);
                }
            }
        } catch (SQLiteException e) {
            DataStorageLog.LOG.e(TAG, "queryCount ex : SQLiteException");
        } catch (IllegalStateException e) {
            DataStorageLog.LOG.e(TAG, "queryCount ex: IllegalStateException");
        } finally {
            closeCursor(cursor);
        }
        return i;
    }

    public String getTableName() {
        return this.tableName;
    }
}
