/*
 * Wraps one SQLite database file as a process-wide singleton and offers insert, update, delete,
 * query and merge helpers plus schema utilities for tables. Building the instance opens a writable
 * database immediately, and onInit creates the tables through DbUpdateHelper inside one
 * transaction and records the schema version. The data methods log failures and return 0, -1 or
 * null instead of throwing. The schema helpers check the name with isValid and rethrow
 * SQLException. renameTable and dropTempTable add the same "_temp_" prefix, so the table renamed
 * by the first is the one the second removes.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.appgallery.foundation.storage.db.RecordBean;
import com.huawei.appgallery.foundation.storage.db.SQLiteOpenHelperEx;

import java.util.List;

public class AppDbHelper extends SQLiteOpenHelperEx {

    public static final String TAG = "DbHelper";

    public static final String DB_NAME = "app.db";

    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static AppDbHelper instance;

    /**
     * Connection used by executeSql, getColumnNames, isTableExist and renameTable; the data
     * methods call getWritableDatabase instead.
     */
    private SQLiteDatabase database = null;

    private Context context;

    /**
     * Opening the writable database here means the file is created or upgraded when the singleton
     * is first built, not on the first query; the version comes from DbUpdateHelper.getVersion().
     */
    protected AppDbHelper(Context context) {
        super(context, DB_NAME, null, DbUpdateHelper.getVersion());
        this.context = context;
        this.database = getWritableDatabase();
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two helpers over the
     * same file; the context comes from AppContextHolder.
     */
    public static synchronized AppDbHelper getInstance() {
        if (instance == null) {
            instance = new AppDbHelper(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Returns the number of rows changed; 0 means either that no row matched or that the update
     * threw and was logged.
     */
    public int update2(String table, ContentValues values, String whereClause, String[] whereArgs) {
        AppLogger.traceLog("DbHelper", "DbHelper:update()");
        int row = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            row = db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            AppLogger.warnLog("DbHelper", "update ex");
        }
        return row;
    }

    /**
     * Returns the number of rows removed, or 0 on no match or a logged failure; a null whereClause
     * removes every row, as SQLiteDatabase.delete does.
     */
    public int delete2(String table, String whereClause, String[] whereArgs) {
        AppLogger.infoLog("DbHelper", "DbHelper:delete()");
        int row = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            row = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            AppLogger.warnLog("DbHelper", "delete ex");
        }
        return row;
    }

    /**
     * The name is joined into the SQL text because SQLite cannot bind table names as parameters,
     * so isValid must accept it first or a bare SQLException is thrown.
     */
    public void dropTable(String table) throws SQLException {
        if (!isValid(table)) {
            throw new SQLException();
        }
        String sql = " DROP TABLE " + table;
        executeSql(sql);
    }

    /**
     * Removes the copy made by renameTable, e.g. table "apps" gives "_temp_apps".
     */
    public void dropTempTable(String table) throws SQLException {
        dropTable("_temp_" + table);
    }

    /**
     * A failure is logged and rethrown as a new SQLException with a fixed message, so the original
     * exception is not attached as its cause.
     */
    public void executeSql(String sql) throws SQLException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            AppLogger.warnLog("DbHelper", " executeSQL error ");
            throw new SQLException("DbHelper executeSQL error ");
        }
    }

    /**
     * Reads at most one row only to learn the result-set schema; an Android cursor reports column
     * names even when the table is empty, so the result of moveToNext is not checked. The table
     * needs an _id column for the ORDER BY, or the query fails and SQLException is rethrown.
     */
    public String[] getColumnNames(String table) throws SQLException {
        if (!isValid(table)) {
            throw new SQLException();
        }
        Cursor cursor = null;
        String sql = " select * from " + table + " order by _id asc LIMIT 1";
        try {
            cursor = database.rawQuery(sql, null);
            cursor.moveToNext();
            return cursor.getColumnNames();
        } catch (SQLException e) {
            AppLogger.warnLog("DbHelper", "DbHelper getColumnNames error [] ");
            throw new SQLException("getColumnNames error []");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 初始化数据库，加载表
     *
     * @param db
     *            SQLiteDatabase
     * @param dbVersion
     *            数据库版本，-1 时不设置
     */
    @Override
    protected void onInit(SQLiteDatabase db, int dbVersion) {
        // Table creation and the version stamp share one transaction: if anything throws,
        // setTransactionSuccessful is skipped and endTransaction rolls all of it back after the
        // error is logged.
        try {
            // Assigned before initTables, so any helper that uses the database field during
            // initialization works on the connection passed in here.
            database = db;
            DbUpdateHelper dbUpgradeHelper = new DbUpdateHelper(this, context);
            db.beginTransaction();
            dbUpgradeHelper.initTables();
            // -1 leaves the stored schema version as it is.
            if (dbVersion != -1) {
                db.setVersion(dbVersion);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.warnLog("DbHelper", "DbHelper initTables error: " + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * insertOrThrow raises constraint errors as exceptions, which are caught and logged here, so
     * the result is the new row id or -1 on any failure.
     */
    public long insert2(String table, ContentValues values) throws SQLException {
        AppLogger.infoLog("DbHelper", "DbHelper:insert()");
        SQLiteDatabase db = null;
        long row = -1;

        try {
            db = getWritableDatabase();
            row = db.insertOrThrow(table, null, values);
        } catch (Exception e) {
            AppLogger.warnLog("DbHelper", "insert error: ");
        }
        return row;
    }

    /**
     * Looks the trimmed name up in sqlite_master with a bound argument, e.g. " apps " matches
     * table apps. count(1) always yields exactly one row, so a count above zero means the table
     * exists.
     */
    public boolean isTableExist(String tabName) throws SQLException {
        if (!isValid(tabName)) {
            throw new SQLException();
        }
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(1) as c from sqlite_master where type ='table' and name = ?";
            cursor = database.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (SQLException e) {
            throw new SQLException("isTableExist SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Upserts each bean: the i-th where clause and args select its row, and when update changes no
     * row the bean is inserted instead, e.g. if beans [a, b] only have a row for a, then a is
     * updated and b inserted. Nothing is written when a list is null or the three sizes differ.
     * All rows share one transaction, so an exception on any bean rolls back the earlier writes of
     * the batch.
     */
    public void mergeBatch2(String table, List<RecordBean> beans, List<String> sqls, List<String[]> args) {
        AppLogger.traceLog("DbHelper", "DbHelper:mergeBatch()");
        if (beans == null || sqls == null || args == null) {
            return;
        }
        int size = beans.size();
        if (size != sqls.size() || size != args.size()) {
            AppLogger.warnLog("DbHelper", "mergeBatch list size not match!");
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                if (db.update(table, beans.get(i).toRecord(), sqls.get(i), args.get(i)) <= 0) {
                    db.insertOrThrow(table, null, beans.get(i).toRecord());
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppLogger.warnLog("DbHelper", "mergeBatch error");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Renames e.g. "apps" to "_temp_apps"; SQLite rejects the ALTER if that name is already taken,
     * and the error is rethrown as SQLException.
     */
    public void renameTable(String table) throws SQLException {
        if (!isValid(table)) {
            throw new SQLException();
        }
        try {
            String sql = " ALTER TABLE " + table + " RENAME TO " + "_temp_" + table;
            database.execSQL(sql);
        } catch (SQLException e) {
            AppLogger.warnLog("DbHelper", "alter table error!");
            throw new SQLException("alter table error!");
        }
    }

    /**
     * Passes null for groupBy and having. Returns null when the query throws; otherwise the caller
     * owns the cursor and must close it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        try {
            cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e) {
            AppLogger.warnLog("DbHelper", "query ex");
        }
        return cursor;
    }

}
