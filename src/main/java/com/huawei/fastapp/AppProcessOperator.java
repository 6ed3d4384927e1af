/*
 * Reads and writes app process rows through a ContentResolver against the process-info content
 * URI, keyed by the app_process_name column. Both query methods fetch every row ordered by
 * creation time ascending and turn the cursor into AppProcessRecord objects through
 * iterateAppProcessCursor. The lookup and bulk-delete methods reuse queryAppProcessList and filter
 * in memory. Writes go through the inherited record helpers, which take the URI, the key column
 * and the process name. Rows with an empty process name are skipped when deleting or saving, since
 * the name is the only key used.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.AppDatabaseContract.AppProcessInfoTable;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppProcessOperator extends ContentOperator {
    private static final String LOG_TAG = "AppProcessOperator";

    /**
     * constructor
     *
     * @param contentResolver the content resolver used for all queries
     */
    AppProcessOperator(ContentResolver contentResolver) {
        super(contentResolver);
    }

    /**
     * Returns a new list, which is empty when the cursor is null or has no rows, and looks up each
     * column index once before the loop. A dirty column value of 1 becomes true and any other
     * value false. The cursor is not closed here; both query methods close it in their finally
     * blocks.
     */
    private List<AppProcessRecord> iterateAppProcessCursor(Cursor cursor) {
        List<AppProcessRecord> res = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0) {
            FastLogUtils.e(LOG_TAG, "iteratorAppProcessCursor the cursor is empty");
        } else {
            int processNameIndex = cursor.getColumnIndex("app_process_name");
            int processIdIndex = cursor.getColumnIndex("app_process_id");
            int createTimeIndex = cursor.getColumnIndex("app_process_create_time");
            int loadPathIndex = cursor.getColumnIndex("app_load_path");
            int packageNameIndex = cursor.getColumnIndex("app_package_name");
            int appTypeIndex = cursor.getColumnIndex("app_type");
            int appProcessDirty = cursor.getColumnIndex("app_process_dirty");
            while (cursor.moveToNext()) {
                AppProcessRecord temp = new AppProcessRecord();
                temp.setProcessName(cursor.getString(processNameIndex));
                temp.setProcessId(cursor.getInt(processIdIndex));
                temp.setProcessCreateTime(cursor.getLong(createTimeIndex));
                temp.setLoadPath(cursor.getString(loadPathIndex));
                temp.setPackageName(cursor.getString(packageNameIndex));
                temp.setAppType(cursor.getString(appTypeIndex));
                temp.setProcessDirty(cursor.getInt(appProcessDirty) == 1);
                res.add(temp);
            }
        }
        return res;
    }

    /**
     * delete every stored app process record that has a process name
     */
    public void deleteAllAppProcessItems() {
        // A failed query returns null, which is handled the same way as an empty table.
        List<AppProcessRecord> appProcess = queryAppProcessList();
        if (appProcess == null || appProcess.isEmpty()) {
            FastLogUtils.d(LOG_TAG, "deleteAllAppProcessItem, info is empty.");
            return;
        }
        // Each record costs one delete call keyed by its name, so two records with the same name
        // lead to two calls for that key.
        for (AppProcessRecord item : appProcess) {
            if (TextUtils.isEmpty(item.getProcessName())) {
                FastLogUtils.e(LOG_TAG, "deleteAllAppProcessItem, ignore this card info.");
                continue;
            }
            deleteRecord(AppProcessInfoTable.CONTENT_URI,
                    "app_process_name",
                    item.getProcessName());
        }
    }

    /**
     * delete the record of the given process if it exists
     * @param processName is processName
     */
    public void deleteAppProcessItem(String processName) {
        // The existence check means no delete call is made when no row carries this name.
        if (isRecordExist(AppProcessInfoTable.CONTENT_URI,
                "app_process_name",
                processName)) {
            deleteRecord(AppProcessInfoTable.CONTENT_URI,
                    "app_process_name",
                    processName);
        }
    }

    /**
     * delete all process records that belong to the given package
     * @param pkgName is package name
     */
    public void deleteAppProcessItemByPkgName(String pkgName) {
        List<AppProcessRecord> appProcess = queryAppProcessList();
        if (appProcess == null || appProcess.isEmpty()) {
            FastLogUtils.d(LOG_TAG, "deleteAppProcessItemByPkgName, info is empty.");
            return;
        }
        for (AppProcessRecord item : appProcess) {
            // pkgName must not be null, because equals is called on it; a record whose package
            // name is null never matches.
            if (pkgName.equals(item.getPackageName())) {
                if (TextUtils.isEmpty(item.getProcessName())) {
                    FastLogUtils.e(LOG_TAG, "deleteAppProcessItemByPkgName, ignore this card info.");
                    continue;
                }
                deleteRecord(AppProcessInfoTable.CONTENT_URI,
                        "app_process_name",
                        item.getProcessName());
            }
        }
    }

    /**
     * insert process info into database
     *
     * @param info process item to save
     */
    void insertOrUpdateAppProcessInfo(List<AppProcessRecord> info) {
        // Null or empty input only logs and returns, touching nothing.
        if (info == null || info.isEmpty()) {
            FastLogUtils.e(LOG_TAG, "insertOrUpdateAppProcessInfo, info is empty.");
            return;
        }
        for (AppProcessRecord item : info) {
            if (TextUtils.isEmpty(item.getProcessName())) {
                FastLogUtils.e(LOG_TAG, "insertOrUpdateAppProcessInfo, ignore this app item.");
                continue;
            }

            // Upsert by process name: an existing row gets the record's full content values as an
            // update, otherwise the values are inserted as a new row.
            if (isRecordExist(AppProcessInfoTable.CONTENT_URI,
                    "app_process_name",
                    item.getProcessName())) {
                // update db
                FastLogUtils.d(LOG_TAG, "update process Info to ["
                        + item.getPackageName() + ":" + item.getProcessName() + "]");
                updateRecord(AppProcessInfoTable.CONTENT_URI,
                        "app_process_name",
                        item.getProcessName(),
                        item.toContentValues());
            } else {
                // insert into db
                FastLogUtils.d(LOG_TAG, "insert process Info to ["
                        + item.getPackageName() + ":" + item.getProcessName() + "]");
                insertRecord(AppProcessInfoTable.CONTENT_URI,
                        item.toContentValues());
            }
        }
    }

    /**
     * query all process info from database
     *
     * @return process list, or null if the query failed
     */
    List<AppProcessRecord> queryAppProcessList() {
        // res stays null if the query or the iteration throws SQLException or SecurityException,
        // so callers can tell a failure (null) from an empty table (empty list).
        List<AppProcessRecord> res = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver
                    .query(AppProcessInfoTable.CONTENT_URI, null, null, null,
                            "app_process_create_time ASC");
            res = iterateAppProcessCursor(cursor);
        } catch (SQLException | SecurityException e) {
            FastLogUtils.e(LOG_TAG, "queryAppProcessInfo sql exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * find the process record with the given process name
     * @param name is processName.
     * @return AppProcessRecord instance.
     */
    public AppProcessRecord queryAppProcessInfoByProcessName(String name) {
        // A null or empty name returns null without running a query.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        List<AppProcessRecord> processes = queryAppProcessList();
        if (processes == null || processes.isEmpty()) {
            FastLogUtils.d(LOG_TAG, "queryAppProcessInfoByProcessName, info is empty.");
            return null;
        }
        // Rows come oldest first, so when several rows share the name, the oldest one is returned.
        for (AppProcessRecord process : processes) {
            if (!TextUtils.isEmpty(process.getProcessName())
                    && process.getProcessName().equals(name)) {
                return process;
            }
        }
        return null;
    }

    /**
     * find the first process record of the given package
     * @param pkgName is package name
     * @return AppProcessRecord instance
     */
    public AppProcessRecord queryAppProcessItemByPkgName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        List<AppProcessRecord> processes = queryAppProcessList();
        if (processes == null || processes.isEmpty()) {
            FastLogUtils.d(LOG_TAG, "queryAppProcessItemByPkgName, info is empty.");
            return null;
        }
        // Returns the first record of the package in creation-time order, which is the oldest of
        // that package's processes.
        for (AppProcessRecord process : processes) {
            if (!TextUtils.isEmpty(process.getPackageName())
                    && process.getPackageName().equals(pkgName)) {
                return process;
            }
        }
        return null;
    }

    /**
     * This method is called to query the process list or get an empty List to iterate
     *
     * @return List, iterate this list is safe.
     */
    List<AppProcessRecord> queryAppProcessListOrEmpty() {
        // Starts as an immutable empty list so that a failed query still gives callers something
        // to iterate. Callers must not add to the result, since it may be this list.
        List<AppProcessRecord> res = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = contentResolver
                    .query(AppProcessInfoTable.CONTENT_URI, null, null, null,
                            "app_process_create_time ASC");
            res = iterateAppProcessCursor(cursor);
        } catch (SQLException | SecurityException e) {
            FastLogUtils.e(LOG_TAG, "queryAppProcessInfo sql exception. " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }
}
