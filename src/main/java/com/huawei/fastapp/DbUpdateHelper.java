/*
 * Keeps a process-wide list of table definitions and of table names to discard, and brings an
 * existing database in line with them. initTables first walks the registered definitions. A
 * missing table is created from its schema. An existing one is renamed, recreated from the new
 * schema, refilled from the table named "_temp_" plus its name, and that temp table is dropped.
 * Only after every definition is handled are the listed unused tables dropped. Registration and
 * the version offset are static, so they must be set before initTables runs and are shared by
 * every instance.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.storage.db.DataSourceBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbUpdateHelper {
    private static final int BASE_VERSION_CODE = 120;

    private static final String TAG = "DbUpdateHelper";

    /**
     * Shared by all instances and never cleared here; a bean added twice is processed twice.
     */
    private static List<DataSourceBean> tableBeans = new ArrayList<>();

    private static List<String> unusedTables = new ArrayList<>();

    private static int version = 0;

    private final AppDbHelper dbHelper;

    public DbUpdateHelper(AppDbHelper dbHelper, Context context) throws IOException {
        this.dbHelper = dbHelper;
    }

    /**
     * 添加表
     *
     * @param tableBean 表bean
     */
    public static void addTable(DataSourceBean tableBean) {
        tableBeans.add(tableBean);
    }

    /**
     * 添加未使用的表名，用于删表
     *
     * @param tableName 表名
     */
    public static void addUnusedTable(String tableName) {
        unusedTables.add(tableName);
    }

    /**
     * Builds the SELECT list for the copy. Each column of the new table, in its own order, is kept
     * by name if the temp table has it, else replaced by an empty string literal. Example: new
     * [id,name,url] and temp [id,name] give id,name,"". Returns null when either array is null or
     * the new table has no columns.
     */
    private String buildInsertColumns(String[] cursor, String[] temp) {
        StringBuilder sb = new StringBuilder();
        List<String> cursorList = new ArrayList<String>();
        // 这里检查临时表的列是否为空
        if (temp != null) {
            cursorList = Arrays.asList(temp);
        }
        // 这里检查临时表中是否包含出现新表的列，如果没出现则赋空值，避免出错
        if (cursor == null || cursor.length <= 0 || temp == null) {
            return null;
        } else {
            for (int i = 0; i < cursor.length; ++i) {
                String curCol = cursor[i];
                if (!cursorList.contains(curCol)) {
                    curCol = "\"\"";
                }
                sb.append(curCol);
                if (i != cursor.length - 1) {
                    sb.append(',');
                }
            }
            return sb.toString();
        }
    }

    private void dropUnusedTables() {
        for (String tableName : unusedTables) {
            if (TextUtils.isEmpty(tableName)) {
                AppLogger.warnLog(TAG, "error tableName");
                continue;
            }
            // Names not present in the database are skipped, so listing an already removed table
            // has no effect.
            if (this.dbHelper.isTableExist(tableName)) {
                AppLogger.traceLog(TAG, "DbUpdateHelper drop unused table " + tableName);
                dbHelper.dropTable(tableName);
            }
        }
    }

    /**
     * get version
     *
     * @return version
     */
    public static int getVersion() {
        // Adds 120 to the stored offset, e.g. after setVersion(3) this returns 123.
        return version + 120;
    }

    private void createOrUpgradeTables() throws SQLException {
        for (DataSourceBean dataSourceBean : tableBeans) {
            String tableName = dataSourceBean.getDefaultTableName();
            if (this.dbHelper.isTableExist(tableName)) {
                // The rename must come before the schema runs, because the new table reuses the
                // same name; copyTableData then reads the old rows from "_temp_" plus this name.
                this.dbHelper.renameTable(tableName);
                AppLogger.infoLog(TAG, "DbUpdateHelper" + "tableName exist moidfy table " + tableName + " successfully.");
                try {
                    String tableScheme = dataSourceBean.getTableScheme();
                    this.dbHelper.executeSql(tableScheme);
                    copyTableData(tableName);
                    AppLogger.traceLog(TAG, "DbUpdateHelper insert data to table " + tableName + " successfully.");
                    this.dbHelper.dropTempTable(tableName);
                    AppLogger.traceLog(TAG, "DbUpdateHelper" + "drop table _temp_" + tableName + " successfully.");
                } catch (SQLException e) {
                    // A SQL failure in any upgrade step becomes a new SQLException with a fixed
                    // message, which ends initTables before unused tables are dropped.
                    throw new SQLException("initTablesEx SQLException");
                }
            } else {
                AppLogger.infoLog(TAG, "DbUpdateHelper create table " + tableName);
                try {
                    String tableScheme = dataSourceBean.getTableScheme();
                    this.dbHelper.executeSql(tableScheme);
                } catch (SQLException e) {
                    throw new SQLException("initTablesEx SQLException");
                }
            }

        }
    }

    private void copyTableData(String tableName) throws SQLException {
        StringBuilder insertSql = new StringBuilder();
        // No column list follows the table name, so the SELECT values are matched to the new
        // table's columns by position, which buildInsertColumns keeps in order.
        insertSql.append(" INSERT INTO ").append(tableName).append(" SELECT ");
        String[] cursor;
        try {
            cursor = dbHelper.getColumnNames(tableName);
        } catch (SQLException e) {
            throw new SQLException("insertData SQLException");
        }
        String[] temp;
        try {
            temp = dbHelper.getColumnNames("_temp_" + tableName);
        } catch (SQLException e) {
            throw new SQLException("DbUpdateHelper insertData mDbHelper.getColumnNames error ");
        }
        String insertColumns = buildInsertColumns(cursor, temp);
        // Null here means the new table has no columns or the temp table's columns came back null;
        // it aborts with a NullPointerException naming the table.
        if (insertColumns == null) {
            throw new NullPointerException("DbUpdateHelper insertData sInsertColumns is null. [tableName=" + tableName + "]");
        }
        insertSql.append(insertColumns).append(" FROM ").append("_temp_").append(tableName);
        try {
            dbHelper.executeSql(insertSql.toString());
        } catch (SQLException e) {
            throw new SQLException("DbUpdateHelper insertData mDbHelper.executeSQL error");
        }
    }

    /**
     * set version
     *
     * @param version version
     */
    public static void setVersion(int version) {
        DbUpdateHelper.version = version;
    }

    /**
     * 初始化表
     *
     * @throws SQLException sql异常
     */
    public void initTables() throws SQLException {
        AppLogger.infoLog(TAG, "DbUpdateHelper initTables begin ");
        createOrUpgradeTables();
        // Runs only after every registered table was created or upgraded without an exception.
        dropUnusedTables();
        AppLogger.infoLog(TAG, "DbUpdateHelper initTables end ");
    }
}
