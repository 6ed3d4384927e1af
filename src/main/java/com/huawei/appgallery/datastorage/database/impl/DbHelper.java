/*
 * Opens one SQLite database described by an AbsDatabase and wraps insert, update, delete, query
 * and batch-merge calls that log failures instead of throwing. onInit runs initTables inside a
 * transaction. For each bean class from the AbsDatabase's initTables, an existing table is renamed
 * to _temp_<name>, recreated from the bean's schema, refilled from the renamed copy by matching
 * column names, and the copy is dropped; missing tables are simply created. Afterwards, tables
 * named by initUnuseTables are dropped. The migration helpers run on mDb, which onInit replaces
 * with the database it is handed.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.AbsDatabase;
import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.RecordBean;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbHelper extends SQLiteOpenHelperEx {

    public static final String TAG = "DbHelper";

    private SQLiteDatabase mDb;

    private AbsDatabase mDatabase;

    public DbHelper(Context context, AbsDatabase database) {
        super(context, database.getDataBaseName(), null, database.getDbVersion());
        mDatabase = database;
        mDb = getWritableDatabase();
    }

    /**
     * Builds the SELECT list used to copy old rows into the new table. New columns keep their
     * order; a name absent from the old table is replaced by a pair of double quotes. For example,
     * new [_id,name,size] and old [_id,name] give _id,name,"". Returns null when either array is
     * null or the new one is empty.
     */
    private String buildInsertColumn(String[] newColumnNames, String[] oldColumnNames) {
        StringBuilder column = new StringBuilder();
        List<String> oldColumns = new ArrayList<>();
        if (oldColumnNames != null) {
            oldColumns = Arrays.asList(oldColumnNames);
        }
        if (newColumnNames == null || newColumnNames.length <= 0 || oldColumnNames == null) {
            return null;
        }
        for (int i = 0; i < newColumnNames.length; i++) {
            String newColumn = newColumnNames[i];
            if (!oldColumns.contains(newColumn)) {
                newColumn = "\"\"";
            }
            column.append(newColumn);
            if (i != newColumnNames.length - 1) {
                column.append(',');
            }
        }
        return column.toString();
    }

    /**
     * A null list means nothing to drop. Empty names are logged and skipped, and only tables that
     * actually exist are dropped.
     */
    private void deleteUnusedTables() {
        List<String> unuses = mDatabase.initUnuseTables();
        if (unuses == null) {
            return;
        }
        for (String unuse : unuses) {
            if (TextUtils.isEmpty(unuse)) {
                DataStorageLog.LOG.e(TAG, "error tableName");
                continue;
            }

            if (isTableExist(unuse)) {
                DataStorageLog.LOG.i(TAG, "DbHelper drop unused table " + unuse);
                deleteTable(unuse);
            }
        }
    }

    /**
     * Beans that cannot be instantiated are skipped. For an existing table the order is rename,
     * create, copy, drop: the copy reads both the new and the _temp_ column lists, so both tables
     * must exist at that point. Failures are rethrown as a new SQLException without the cause, and
     * onInit then rolls the whole transaction back.
     */
    private void initTablesEx() throws SQLException {
        List<Class<? extends DataSourceBean>> tableNames = mDatabase.initTables();
        for (Class<? extends DataSourceBean> tableName : tableNames) {
            DataSourceBean bean = DataSourceUtil.createTableInstance(tableName);
            if (bean == null) {
                continue;
            }
            String defaultTableName = bean.getDefaultTableName();
            if (isTableExist(defaultTableName)) {
                modifyTableName(defaultTableName);
                DataStorageLog.LOG.d(TAG, "DbHelpertableName exist moidfy table " + defaultTableName
                    + " successfully.");
                try {
                    createTable(bean);
                    insertData(defaultTableName);
                    DataStorageLog.LOG.i(TAG, "DbHelper insert data to table " + defaultTableName
                        + " successfully.");
                    deleteTempTable(defaultTableName);
                    DataStorageLog.LOG.i(TAG, "DbHelperdrop table _temp_" + defaultTableName
                        + " successfully.");
                } catch (SQLException sqlEx) {
                    throw new SQLException("initTablesEx SQLException");
                }
            } else {
                DataStorageLog.LOG.d(TAG, "DbHelper create table " + defaultTableName);
                try {
                    createTable(bean);
                } catch (SQLException sqlEx) {
                    throw new SQLException("initTablesEx SQLException");
                }
            }
        }
    }

    /**
     * Produces "INSERT INTO t SELECT <list> FROM _temp_t". The insert is positional, so the list
     * must follow the new table's column order, which buildInsertColumn keeps. The new table is
     * still empty here; getColumnNames works anyway because a cursor reports its column names
     * without rows.
     */
    private void insertData(String tableName) throws SQLException {
        String[] newColumns;
        String[] oldColumns;
        String baseInsert = " INSERT INTO " + tableName + " SELECT ";
        try {
            newColumns = getColumnNames(tableName);
        } catch (SQLException e) {
            throw new SQLException("insertData SQLException");
        }
        try {
            oldColumns = getColumnNames("_temp_" + tableName);
        } catch (SQLException sqlEx) {
            throw new SQLException("DbHelper insertData mDbHelper.getColumnNames error ");
        }
        String insert = buildInsertColumn(newColumns, oldColumns);
        // This NullPointerException is not an SQLException, so it passes initTablesEx's catch and
        // is handled by onInit's catch of Exception.
        if (insert == null) {
            throw new NullPointerException(
                "DbHelper insertData sInsertColumns is null. [" + "tableName=" + tableName + "]");
        }
        baseInsert = baseInsert + insert;
        String insertsql = baseInsert + " FROM " + "_temp_" + tableName;
        try {
            executeSQL(insertsql);
        } catch (SQLException ex) {
            throw new SQLException("DbHelper insertData mDbHelper.executeSQL error");
        }
    }

    public void createTable(DataSourceBean bean) {
        executeSQL(bean.getTableScheme());
    }

    /**
     * Returns 0 when the delete fails, which is the same value as no rows matched.
     */
    public int delete(String tableName, String selection, String[] selectionArgs) {
        DataStorageLog.LOG.d(TAG, "delete");
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
            count = db.delete(tableName, selection, selectionArgs);
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "delete ex");
        }

        return count;
    }

    /**
     * Names failing isValid are refused with an SQLException before being concatenated into the
     * DROP statement.
     */
    public void deleteTable(String tableName) throws SQLException {
        if (!isValid(tableName)) {
            throw new SQLException();
        }
        executeSQL(" DROP TABLE " + tableName);
    }

    public void deleteTempTable(String tableName) throws SQLException {
        deleteTable("_temp_" + tableName);
    }

    /**
     * Rethrows with a new message; the original exception is logged only by message and not
     * attached.
     */
    public void executeSQL(String sql) throws SQLException {
        try {
            mDb.execSQL(sql);
        } catch (SQLException e) {
            DataStorageLog.LOG.e(TAG, " executeSQL error ");
            throw new SQLException("DbHelper executeSQL error ");
        }

    }

    /**
     * The LIMIT 1 query is run only to read the cursor's column names. The ORDER BY requires the
     * table to have an _id column.
     */
    public String[] getColumnNames(String tableNameNew) throws SQLException {
        if (!isValid(tableNameNew)) {
            throw new SQLException();
        }
        String sql = " select * from " + tableNameNew + " order by _id asc LIMIT 1";
        Cursor c = null;
        try {
            c = mDb.rawQuery(sql, null);
            String[] columns;
            c.moveToNext();
            columns = c.getColumnNames();
            return columns;
        } catch (SQLException ex) {
            DataStorageLog.LOG.e(TAG, "DbHelper getColumnNames error [] ");
            throw new SQLException("getColumnNames error []");
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Tables are created or migrated before unused ones are dropped; both run inside the
     * transaction opened by onInit.
     */
    public void initTables() throws SQLException {
        DataStorageLog.LOG.d(TAG, " initTables begin ");
        initTablesEx();
        deleteUnusedTables();
        DataStorageLog.LOG.d(TAG, " initTables end ");
    }

    /**
     * Any failure, including a constraint violation, is swallowed and reported as -1.
     */
    public long insert(String tableName, ContentValues values) throws SQLException {
        DataStorageLog.LOG.d(TAG, "insert");
        long result = -1;
        try {
            SQLiteDatabase database = getWritableDatabase();
            result = database.insertOrThrow(tableName, null, values);
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "insert error: ");
        }
        return result;
    }

    public boolean isTableExist(String tableName) throws SQLException {

        // The name is checked with isValid before the null check, so the null branch only matters
        // when isValid accepts null.
        if (!isValid(tableName)) {
            throw new SQLException();
        }
        if (tableName == null) {
            return false;
        }

        boolean result = false;
        Cursor cursor = null;

        try {
            // The trimmed name is passed as a bound argument. The table exists when sqlite_master
            // holds at least one table row with that name.
            cursor = mDb.rawQuery("select count(1) as c from "
                    + "sqlite_master where type ='table' and name = ?", new String[] {tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (SQLException sqlEx) {
            throw new SQLException("isTableExist SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Performs an upsert per position: record i is updated with clause i and args i, and inserted
     * when no row changed. Null lists or lists of unequal size do nothing. All rows share one
     * transaction, so an exception on any row rolls back the whole batch.
     */
    public void mergeBatch(String table, List<RecordBean> records, List<String> whereClauses, List<String[]> whereArgs) {
        DataStorageLog.LOG.i(TAG, "mergeBatch");
        if (records == null || whereClauses == null || whereArgs == null) {
            return;
        }

        int recordSize = records.size();

        if (recordSize != whereClauses.size() || recordSize != whereArgs.size()) {
            DataStorageLog.LOG.e(TAG, "mergeBatch list size not match!");
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int position = 0; position < recordSize; position++) {
                int update = db.update(table, records.get(position).toRecord(), whereClauses.get(position),
                    whereArgs.get(position));
                if (update <= 0) {
                    // toRecord is called again here rather than reusing the values passed to
                    // update.
                    db.insertOrThrow(table, null, records.get(position).toRecord());
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            DataStorageLog.LOG.e(TAG, "mergeBatch error");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The _temp_ prefix added here is the name that insertData reads from and deleteTempTable
     * drops.
     */
    public void modifyTableName(String oldTableName) throws SQLException{

        if (!isValid(oldTableName)) {
            throw new SQLException();
        }
        String sql = " ALTER TABLE " + oldTableName + " RENAME TO _temp_" + oldTableName;
        try {
            mDb.execSQL(sql);
        } catch (SQLException ex) {
            DataStorageLog.LOG.e(TAG, "alter table error!");
            throw new SQLException("alter table error!");
        }
    }

    @Override
    protected void onInit(SQLiteDatabase db, int newVersion) {
        DataStorageLog.LOG.i(TAG, "initDb:" + mDatabase.getDataBaseName());
        try{
            mDb = db;
            db.beginTransaction();
            initTables();
            if(newVersion != -1){
                db.setVersion(newVersion);
            }
            db.setTransactionSuccessful();
        }catch(Exception e){
            DataStorageLog.LOG.e(TAG, " initTables error. ");
        } finally{
            db.endTransaction();
        }
    }

    /**
     * Returns null when the query fails; otherwise the caller owns the returned cursor and must
     * close it.
     */
    public Cursor query(String tableName, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        Cursor c = null;
        SQLiteDatabase db = getWritableDatabase();
        try {
            c = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "query ex");
        }
        return c;
    }

    /**
     * Returns 0 on failure, indistinguishable from no rows matched.
     */
    public int update(String tableName, ContentValues values, String selection, String[] selectionArgs) {
        DataStorageLog.LOG.i(TAG, "update");
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        try {
             count = db.update(tableName, values, selection, selectionArgs);
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "update ex");
        }

        return count;
    }
}
