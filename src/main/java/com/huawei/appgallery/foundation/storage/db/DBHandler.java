package com.huawei.appgallery.foundation.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.huawei.fastapp.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * local database
 *
 */
public class DBHandler {

    /**
     * Every public method catches SQLiteException and IllegalStateException, logs a warning and
     * returns a neutral value (0, -1 or a possibly partial list), so callers see a failure only
     * through the return value.
     */
    private static final String TAG = "DBHandler";

    private SQLiteOpenHelper dbHelper;

    private String tableName;

    public DBHandler(SQLiteOpenHelper dbHelper, String tableName) {
        this.dbHelper = dbHelper;
        this.tableName = tableName;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (IllegalStateException e) {
                AppLogger.warnLog(TAG, "closeCursor ex:" + e.toString());
            }
        }
    }

    /**
     * Returns null when opening the database or running the query fails, so callers must check for
     * it. A returned cursor belongs to the caller, who must close it. This opens the writable
     * database even though it only reads.
     */
    private Cursor query(String where, String[] whereArgs, String orderBy) {
        // For SQLiteException only the class name is logged; the exception text is dropped.
        String errorMsg = "query ex :" + SQLiteException.class.getSimpleName();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return db.query(tableName, new String[]{"*"}, where, whereArgs, null, null, orderBy);
        } catch (SQLiteException ex) {
            /* do nothing */
        } catch (IllegalStateException e) {
            errorMsg = "query ex:" + e.toString();
        }
        AppLogger.warnLog(TAG, errorMsg);
        return null;
    }

    /**
     * Delete some rows from database
     *
     * @param where whereClause
     * @param whereArgs whereArgs
     * @return the number of rows affected, or 0 if an error occurred
     */
    public int delete(String where, String[] whereArgs) {
        String errorMsg = "delete ex: " + SQLiteException.class.getSimpleName();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            return db.delete(tableName, where, whereArgs);
        } catch (SQLiteException ex) {
            /* do nothing */
        } catch (IllegalStateException e) {
            errorMsg = "delete ex:" + e.toString();
        }
        AppLogger.warnLog(TAG, errorMsg);
        return 0;
    }

    /**
     * Insert a data into database
     *
     * @param bean data to into
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insert(DataSourceBean bean) {
        String errorMsg = "insert ex : " + SQLiteException.class.getSimpleName();
        try {
            // The bean conversion runs inside the try, so an IllegalStateException from it also
            // ends as -1. SQLiteException subclasses thrown by insertOrThrow, such as constraint
            // violations, are caught below.
            final ContentValues temp = bean.toRecord();
            SQLiteDatabase dbTemp = dbHelper.getWritableDatabase();
            return dbTemp.insertOrThrow(tableName, null, temp);
        } catch (SQLiteException ex) {
            /* do nothing */
        } catch (IllegalStateException e) {
            errorMsg = "insert ex : " + e.toString();
        }
        AppLogger.warnLog(TAG, errorMsg);
        return -1;
    }

    /**
     * Insert data list into database
     *
     * @param list data bean list to insert
     */
    public <T extends DataSourceBean> void insert(List<T> list) {
        // An empty list returns before the database is opened; a null list throws
        // NullPointerException.
        if (list.size() <= 0) {
            return;
        }
        SQLiteDatabase dbTemp = null;
        try {
            dbTemp = dbHelper.getWritableDatabase();
            // The statement is compiled once from the first item's SQL, so every item must produce
            // the same columns in the same order. Each item rebinds the parameters before its
            // insert.
            SQLiteStatement statement = dbTemp.compileStatement(list.get(0).getInsertSqlStatement(tableName));
            // One transaction covers the whole batch. If any insert fails,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row.
            dbTemp.beginTransaction();
            for (T item : list) {
                item.toRecord(statement);
                statement.executeInsert();
            }
            dbTemp.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            AppLogger.warnLog(TAG, "insertBatch ex :" + SQLiteException.class.getSimpleName());
        } catch (IllegalStateException e) {
            AppLogger.warnLog(TAG, "insertBatch ex : " + e.toString());
        } finally {
            if (dbTemp != null) {
                try {
                    // This also runs when compileStatement failed before beginTransaction; the
                    // broad catch keeps any exception from this call here.
                    dbTemp.endTransaction();
                } catch (Exception e) {
                    AppLogger.warnLog(TAG, "endTransaction insertBatch ex : " + e.toString());
                }
            }
        }
    }

    /**
     * Obtain a data bean list from database
     *
     * @param classType data bean class type
     * @param sql not used; all rows of the table are returned
     * @return data bean list
     */
    public <T extends DataSourceBean> List<T> query(Class<T> classType, String sql) {
        List<T> result = new ArrayList<T>();
        // The sql argument is ignored; every row of the table is read, in no specified order.
        Cursor cursor = query(null, null, null);
        if (cursor != null) {
            String errorMsg = "query ex: " + SQLiteException.class.getSimpleName();
            try {
                while (cursor.moveToNext()) {
                    String itemErrorMsg;
                    try {
                        // The bean class needs an accessible no-argument constructor. A row whose
                        // bean cannot be created is logged and skipped, and the remaining rows are
                        // still read.
                        T item = classType.newInstance();
                        item.toBean(cursor);
                        result.add(item);
                        continue;
                    } catch (IllegalAccessException e) {
                        itemErrorMsg = "query exception:" + e.toString();
                    } catch (InstantiationException e) {
                        itemErrorMsg = "query exception:" + e.toString();
                    }
                    AppLogger.warnLog(TAG, itemErrorMsg);
                }
                return result;
            } catch (SQLiteException ex) {
                /* do nothing */
            } catch (IllegalStateException e) {
                errorMsg = "query list:" + e.toString();
            } finally {
                closeCursor(cursor);
            }
            AppLogger.warnLog(TAG, errorMsg);
        }
        // After a failure during iteration this returns the beans read before it, so the list can
        // be partial.
        return result;
    }

    /**
     * Obtain data bean list from database
     *
     * @param classType data bean clas type
     * @param selection conditions
     * @param selectionArgs parameters
     * @param groupBy group by column
     * @param orderBy order by column
     * @return data bean list
     */
    public <T extends DataSourceBean> List<T> query(Class<T> classType, String selection,
                                                    String[] selectionArgs, String groupBy, String orderBy) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        String errorMsg = "query ex: " + SQLiteException.class.getSimpleName();
        try {
            // Unlike the other query, this opens the readable database and passes groupBy; having
            // is always null.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(tableName, new String[]{"*"}, selection, selectionArgs, groupBy, null, orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String itemErrorMsg;
                    try {
                        T item = classType.newInstance();
                        item.toBean(cursor);
                        result.add(item);
                        continue;
                    } catch (IllegalAccessException e) {
                        itemErrorMsg = "query ex:" + e.toString();
                    } catch (InstantiationException e) {
                        itemErrorMsg = "query ex: " + e.toString();
                    }
                    AppLogger.warnLog(TAG, itemErrorMsg);
                }
            }
            return result;
        } catch (SQLiteException ex) {
            /* do nothing */
        } catch (IllegalArgumentException e) {
            errorMsg = "query ex:" + e.toString();
        } catch (IllegalStateException e) {
            errorMsg = "query ex:" + e.toString();
        } finally {
            closeCursor(cursor);
        }
        AppLogger.warnLog(TAG, errorMsg);
        // As above, the list may hold only the rows read before the failure.
        return result;
    }

    /**
     * Run a raw query and read an int from its result
     *
     * @param sql sql to query
     * @param selectionArgs parameters
     * @return the int in the first column of the first row, or 0 if an error occurred
     */
    public int queryCount(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        int count = 0;
        String errorMsg = "queryCount ex : " + SQLiteException.class.getSimpleName();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null) {
                // Reads the first column of the first row, so the SQL should return a single
                // number, e.g. select count(*).
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            }
            return count;
        } catch (SQLiteException ex) {
            /* do nothing */
        } catch (IllegalStateException e) {
            errorMsg = "queryCount ex:" + e.toString();
        } finally {
            closeCursor(cursor);
        }
        AppLogger.warnLog(TAG, errorMsg);
        return count;
    }

    /**
     * update some rows from database according the update condition
     *
     * @param bean data bean
     * @param where whereClause
     * @param whereArgs whereArgs
     * @return the number of rows affected, or 0 if an error occurred
     */
    public int update(DataSourceBean bean, String where, String[] whereArgs) {
        String errorMsg = "update ex : " + SQLiteException.class.getSimpleName();
        try {
            SQLiteDatabase dbTemp = dbHelper.getWritableDatabase();
            // For beans whose toRecord uses DataSourceUtil.beanToContentValues, null fields are
            // left out, so the matching columns keep their stored values.
            final ContentValues temp = bean.toRecord();
            return dbTemp.update(tableName, temp, where, whereArgs);
        } catch (SQLiteException ex) {
            /* do nothing */
        } catch (IllegalStateException e) {
            errorMsg = "update ex:" + e.toString();
        }
        AppLogger.warnLog(TAG, errorMsg);
        return 0;
    }
}
