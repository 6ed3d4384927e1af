/*
 * Keeps one process-wide SQLite helper for app.db, built from the SDK context, with helpers for
 * schema migration and for row operations. The constructor opens a writable database at once.
 * onInit runs DbTableCreator.initTables inside one transaction and then stamps the version. The
 * migration helpers check names with isValid and raise SQLException on failure; they cover
 * renaming a table to a _temp_ name, reading its columns, checking that it exists and dropping it.
 * The row helpers never rethrow: they log the failure and return null, -1, 0 or nothing.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.appgallery.foundation.storage.db.RecordBean;
import com.huawei.appgallery.foundation.storage.db.SQLiteOpenHelperEx;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.List;

/**
 * 每一个处理数据库的类必须使用单例模式。
 */
public class DbHelper extends SQLiteOpenHelperEx {

    /**
     * DbHelper TAG
     */
    public static final String TAG = "DbHelper";

    /**
     * DataBase Name
     */
    public static final String DB_NAME = "app.db";

    /**
     * DbHelper Object
     */
    private static DbHelper instance;

    /**
     * 创建一个SQLiteDatabase 对象
     */
    private SQLiteDatabase database = null;

    /**
     * Kept for onInit, which passes it along with this helper to DbTableCreator.
     */
    private Context context;

    protected DbHelper(Context context) {
        // The schema version comes from DbTableCreator, and getWritableDatabase runs inside the
        // constructor, so opening the database happens during the first getInstance call, on
        // whichever thread makes it.
        super(context, DB_NAME, null, DbTableCreator.getDbVersion());
        this.context = context;
        database = getWritableDatabase();
    }

    /**
     * 取出DbHelper对象
     */
    public static synchronized DbHelper getInstance() {

        // Synchronized lazy creation; the first call binds the helper to the SDK context returned
        // at that moment.
        if (instance == null) {
            instance = new DbHelper(SdkContext.getInstance().getContext());
        }
        return instance;
    }

    /**
     * 函数说明：删除临时表
     *
     * @param table
     * @throws SQLException
     */
    public void dropTempTable(String table) throws SQLException {
        // Pairs with renameTableToTemp: for table apps both use _temp_apps, so a rename followed
        // by this call removes the renamed table.
        dropTable("_temp_" + table);
    }

    /**
     * executeSQL
     *
     * @param sql
     * @throws SQLException
     */
    public void executeSql(String sql) throws SQLException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            HiAppLogger.warn2(TAG, " executeSQL error ");
            // The original exception is logged only as a fixed message and replaced by a new
            // SQLException without its cause, so callers see no driver detail.
            throw new SQLException("DbHelper executeSQL error ");
        }
    }

    /**
     * 得到表的所有列
     *
     * @param tableName
     * @return String[] 列数组
     * @throws SQLException
     */
    public String[] getColumnNames(String tableName) throws SQLException {

        if (!isValid(tableName)) {
            throw new SQLException();
        }

        // The name is concatenated into the SQL, which is why isValid runs first; the order by _id
        // needs that column. Column names come from the result shape, so they are returned even
        // for an empty table where moveToNext finds no row.
        String sql = " select * from " + tableName + " order by _id asc LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            cursor.moveToNext();
            return cursor.getColumnNames();
        } catch (SQLException e) {
            HiAppLogger.warn2(TAG, "DbHelper getColumnNames error [] ");
            throw new SQLException("getColumnNames error []");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 判断表是否存在
     *
     * @param table
     * @return boolean 是否存在该表
     * @throws SQLException
     */
    public boolean isTableExist(String table) throws SQLException {

        if (!isValid(table)) {
            throw new SQLException();
        }
        boolean ret = false;

        if (table == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The trimmed name is bound as a parameter and counted in sqlite_master; for " apps "
            // the query looks for apps, and any count above zero yields true.
            String sql = "select count(1) as c from sqlite_master where type ='table' and name = ?";
            cursor = database.rawQuery(sql, new String[]{table.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    ret = true;
                }
            }
        } catch (SQLException se) {
            // Rethrown without the cause; the finally block still closes the cursor.
            throw new SQLException("isTableExist SQLException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 将表改名未_temp_
     *
     * @param table
     * @throws SQLException
     */
    public void renameTableToTemp(String table) throws SQLException {

        if (!isValid(table)) {
            throw new SQLException();
        }
        try {
            // For table apps this runs ALTER TABLE apps RENAME TO _temp_apps; the name is
            // concatenated, so isValid checks it first.
            String sql = " ALTER TABLE " + table + " RENAME TO _temp_" + table;
            database.execSQL(sql);
        } catch (SQLException e) {
            HiAppLogger.warn2(TAG, "alter table error!");
            throw new SQLException("alter table error!");
        }
    }

    /**
     * 覆盖onInit方法
     */
    @Override
    protected void onInit(SQLiteDatabase db, int version) {
        try {
            // Replaces the cached database with db before table creation, so methods of this
            // helper that use the field, such as executeSql, act on the same instance.
            database = db;
            DbTableCreator creator = new DbTableCreator(this, context);
            db.beginTransaction();
            creator.initTables();
            // A version of -1 leaves the stored version untouched.
            if (version != -1) {
                db.setVersion(version);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            HiAppLogger.errorWithThrowable(TAG, "DbHelper initTables error. ", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 函数说明：删除表
     *
     * @param table
     * @throws SQLException
     */
    public void dropTable(String table) throws SQLException {
        if (!isValid(table)) {
            throw new SQLException();
        }
        // Goes through executeSql, so failures surface as its generic SQLException.
        String sql = " DROP TABLE " + table;
        executeSql(sql);
    }

    /**
     * 向数据库合并多条数据：先更新，未更新到记录时插入
     *
     * @param table        String
     * @param cvList       List&lt;RecordBean&gt;cvList
     * @param whereClauses String 表达式
     * @param whereArgs    参数
     */

    public void mergeBatch2(String table, List<RecordBean> cvList, List<String> whereClauses, List<String[]> whereArgs) {
        HiAppLogger.error(TAG, "DbHelper:mergeBatch()");
        // The three lists are parallel, so entry i of each describes one row; a null list or a
        // size mismatch stops the merge before any write.
        if (cvList == null || whereClauses == null || whereArgs == null) {
            return;
        }

        int dataCount = cvList.size();

        if (dataCount != whereClauses.size() || dataCount != whereArgs.size()) {
            HiAppLogger.warn2(TAG, "mergeBatch list size not match!");
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < dataCount; i++) {
                // Update comes first, and an insert of the same record follows only when no row
                // matched; with three records where only the second is new, the first and third
                // are updated and the second is inserted.
                int uptRet = db.update(table, cvList.get(i).toRecord(), whereClauses.get(i), whereArgs.get(i));
                if (uptRet <= 0) {
                    db.insertOrThrow(table, null, cvList.get(i).toRecord());
                }
            }

            // Reached only if every row succeeded; any exception skips it, and endTransaction then
            // rolls back the whole batch, with only a log entry and no signal to the caller.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "mergeBatch error");

        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询数据
     *
     * @param table         String
     * @param columns       String
     * @param selection     String 表达式
     * @param selectionArgs String[]
     * @param sortOrder     排序语句
     * @return Cursor
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            // Returns null on failure; on success the caller owns the cursor and must close it.
            cursor = db.query(table, columns, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "query ex");
        }
        return cursor;
    }


    /**
     * 删除数据
     *
     * @param table       String
     * @param whereClause String
     * @param whereArgs   String[]
     * @return int - 受影响行数
     */
    public int delete2(String table, String whereClause, String[] whereArgs) {
        HiAppLogger.debug2(TAG, "DbHelper:delete()");
        SQLiteDatabase db = getWritableDatabase();
        int ret = 0;
        try {
            // A failure returns 0, the same value as a where clause that matched nothing.
            ret = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "delete ex");
        }
        return ret;
    }

    /**
     * 插入数据
     *
     * @param table    String
     * @param contents ContentValues
     * @return long - 行id
     */

    public long insert2(String table, ContentValues contents) throws SQLException {
        HiAppLogger.debug2(TAG, "DbHelper:insert()");
        long id = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // insertOrThrow raises on constraint errors, but the catch turns every failure into
            // -1, so the declared SQLException never leaves this method.
            id = db.insertOrThrow(table, null, contents);
        } catch (Exception ex) {
            HiAppLogger.warn2(TAG, "insert error: ");
        }
        return id;
    }

    /**
     * 更新数据
     *
     * @param table       String
     * @param contents    String
     * @param whereClause String
     * @param whereArgs   String[]
     * @return int - 受影响行数
     */

    public int update2(String table, ContentValues contents, String whereClause, String[] whereArgs) {
        HiAppLogger.error(TAG, "DbHelper:update()");
        SQLiteDatabase db = getWritableDatabase();
        int ret = 0;
        try {
            // 0 means either that no row matched or that a failure was logged.
            ret = db.update(table, contents, whereClause, whereArgs);
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "update ex");
        }
        return ret;
    }

}
