/*
 * Reads and writes app-process rows through a ContentResolver, using BaseOperator's single-column
 * helpers with the process-name column as the key. Every lookup loads the whole table sorted by
 * create time ascending and filters in memory, so when several rows match, the oldest one is
 * returned. Writes are upserts: each item is checked with an existence query, then updated or
 * inserted. Deletions go through the process-name column even when the caller selects rows by
 * package name. The only state is the resolver inherited from BaseOperator.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.ProviderContract;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppProcessOperator extends BaseOperator {

    /**
     * TAG
     */
    private static final String TAG = "AppProcessOperator";

    AppProcessOperator(ContentResolver resolver) {
        super(resolver);
    }

    /**
     * 读取进程游标
     *
     * @param cursor Cursor
     * @return List<AppProcessInfo>
     */
    private List<AppProcessInfo> readProcessCursor(Cursor cursor) {
        // Returns an empty list for a null or empty cursor; the cursor is not closed here, so the
        // caller must close it in all cases.
        List<AppProcessInfo> appProcessInfos = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0) {
            FastAppLog.error(TAG, "iteratorAppProcessCursor the cursor is empty");
            return appProcessInfos;
        }
        // Column indexes are resolved once before the loop instead of per row; a missing column
        // gives index -1 for that field.
        final int nameIndex = cursor.getColumnIndex("app_process_name");
        final int idIndex = cursor.getColumnIndex("app_process_id");
        final int timeIndex = cursor.getColumnIndex("app_process_create_time");
        final int pathIndex = cursor.getColumnIndex("app_load_path");
        final int nameEnIndex = cursor.getColumnIndex("app_package_name");
        final int typeIndex = cursor.getColumnIndex("app_type");
        final int dirtyIndex = cursor.getColumnIndex("app_process_dirty");
        // A fresh cursor starts before the first row, so moveToNext visits every row once, in the
        // sort order of the query.
        while (cursor.moveToNext()) {
            AppProcessInfo appProcess = new AppProcessInfo();
            appProcess.setProcessName(cursor.getString(nameIndex));
            appProcess.setProcessId(cursor.getInt(idIndex));
            appProcess.setCreateTime(cursor.getLong(timeIndex));
            appProcess.setLoadPath(cursor.getString(pathIndex));
            appProcess.setPackageName(cursor.getString(nameEnIndex));
            appProcess.setAppType(cursor.getString(typeIndex));
            // Any stored value other than 1, including 0 or another number, reads as not dirty.
            boolean dirty = (cursor.getInt(dirtyIndex) == 1);
            appProcess.setDirty(dirty);
            appProcessInfos.add(appProcess);
        }
        return appProcessInfos;
    }

    /**
     * 查询所在进程表
     *
     * @return List<AppProcessInfo>
     */
    List<AppProcessInfo> queryAppProcesses() {
        // Starts as null, so an SQLException makes this method return null rather than a list; the
        // lookup and delete methods check for null as well as empty for that reason.
        List<AppProcessInfo> processInfoList = null;
        Cursor cursor = null;
        try {
            // A null projection reads all columns; sorting by create time ascending makes the
            // first match found by the lookups the earliest-created row.
            cursor = resolver.query(ProviderContract.AppProcessInfoColumns.contentUri,
                    null, null, null, "app_process_create_time ASC");
            processInfoList = readProcessCursor(cursor);
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "queryAppProcessInfo sql exception.");
        } finally {
            // Closing in finally releases the cursor whether reading succeeded or an SQLException
            // was thrown.
            if (cursor != null) {
                cursor.close();
            }
        }
        return processInfoList;
    }

    /**
     * 查询所在进程表
     *
     * @return List<AppProcessInfo>
     */
    List<AppProcessInfo> queryAppProcessesOrEmpty() {
        // Unlike queryAppProcesses, a failed query yields an immutable empty list instead of null;
        // a successful one returns the mutable list built by readProcessCursor.
        List<AppProcessInfo> processInfoList = Collections.emptyList();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ProviderContract.AppProcessInfoColumns.contentUri,
                    null, null, null, "app_process_create_time ASC");
            processInfoList = readProcessCursor(cursor);
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "queryAppProcessInfo sql exception. " + sql.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return processInfoList;
    }

    /**
     * queryAppProcessItemByPkgName
     *
     * @param pkgName String
     * @return AppProcessInfo
     */
    public AppProcessInfo queryAppProcessByPkgName(String pkgName) {
        // A null or empty package name returns null without touching the database.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        AppProcessInfo processInfo = null;
        List<AppProcessInfo> appProcessInfos = queryAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            FastAppLog.debug(TAG, "queryAppProcessItemByPkgName, info is empty.");
            return null;
        }
        // Rows with no package name are skipped, and the loop stops at the first match, which is
        // the oldest row for that package because of the query order.
        for (AppProcessInfo appProcess : appProcessInfos) {
            if (TextUtils.isEmpty(appProcess.getPackageName())) {
                continue;
            }
            if (appProcess.getPackageName().equals(pkgName)) {
                processInfo = appProcess;
                break;
            }
        }
        return processInfo;
    }

    /**
     * deleteAppProcessItemByPkgName
     *
     * @param pkgName String
     */
    public void deleteAppProcessByPkgName(String pkgName) {
        // The package name is not checked for emptiness here; it is only compared against stored
        // package names below.
        List<AppProcessInfo> appProcessInfos = queryAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            FastAppLog.debug(TAG, "deleteAppProcessItemByPkgName, info is empty.");
            return;
        }
        for (AppProcessInfo appProcess : appProcessInfos) {
            // Calling equals on the argument means rows whose stored package name is null never
            // match.
            if (!pkgName.equals(appProcess.getPackageName())) {
                continue;
            }

            // Rows without a process name cannot be deleted by key, because the delete below is
            // keyed on process name and deleteRecord ignores empty values.
            if (TextUtils.isEmpty(appProcess.getProcessName())) {
                FastAppLog.error(TAG, "deleteAppProcessItemByPkgName, ignore this card info.");
                continue;
            }
            // The delete is keyed on process name, not package name, so every row carrying that
            // process name is removed, whatever its package.
            deleteRecord(ProviderContract.AppProcessInfoColumns.contentUri,
                    "app_process_name", appProcess.getProcessName());
        }
    }

    /**
     * queryAppProcessInfoByProcessName
     *
     * @param appName String
     * @return AppProcessInfo
     */
    public AppProcessInfo queryAppProcessByName(String appName) {
        // A null or empty name returns null without a query; otherwise the oldest row whose
        // process name matches exactly is returned.
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        AppProcessInfo processInfo = null;
        List<AppProcessInfo> appProcessInfos = queryAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            FastAppLog.debug(TAG, "queryAppProcessInfoByProcessName, info is empty.");
            return null;
        }
        for (AppProcessInfo appProcess : appProcessInfos) {
            if (TextUtils.isEmpty(appProcess.getProcessName())) {
                continue;
            }
            if (appProcess.getProcessName().equals(appName)) {
                processInfo = appProcess;
                break;
            }
        }
        return processInfo;
    }

    /**
     * 插入或更新
     *
     * @param infoList List<AppProcessInfo>
     */
    void insertOrUpdateAppProcesses(List<AppProcessInfo> infoList) {
        // A null or empty list only logs and returns; nothing is written.
        if (infoList == null || infoList.isEmpty()) {
            FastAppLog.error(TAG, "insertOrUpdateAppProcessInfo, info is empty.");
            return;
        }
        for (AppProcessInfo appProcess : infoList) {
            // The process name is the upsert key, so an item without one is skipped and the rest
            // of the list is still processed.
            if (TextUtils.isEmpty(appProcess.getProcessName())) {
                FastAppLog.error(TAG, "insertOrUpdateAppProcessInfo, ignore this app item.");
                continue;
            }
            // Each item costs one existence query plus one write; for example, three named items
            // of which two are already stored give two updates and one insert.
            boolean isRecordInfoExist = isRecordExist(ProviderContract.AppProcessInfoColumns.contentUri,
                    "app_process_name", appProcess.getProcessName());
            if (isRecordInfoExist) {
                FastAppLog.debug(TAG, "update process Info to [" + appProcess.getPackageName() + ":"
                        + appProcess.getProcessName() + "]");
                // The update writes every column from toContentValues, so the stored dirty flag,
                // package and times are all replaced by the item's values.
                updateRecord(ProviderContract.AppProcessInfoColumns.contentUri,
                        "app_process_name",
                        appProcess.getProcessName(),
                        appProcess.toContentValues());
            } else {
                FastAppLog.debug(TAG, "insert process Info to [" + appProcess.getPackageName() + ":"
                        + appProcess.getProcessName() + "]");
                insertRecord(ProviderContract.AppProcessInfoColumns.contentUri, appProcess.toContentValues());
            }
        }
    }

    /**
     * 删除
     *
     * @param appName String
     */
    public void deleteAppProcessByName(String appName) {
        // The delete runs only after a positive existence query, so an unknown name ends with no
        // write.
        boolean isRecordInfoExist = isRecordExist(ProviderContract.AppProcessInfoColumns.contentUri,
                "app_process_name", appName);
        if (isRecordInfoExist) {
            deleteRecord(ProviderContract.AppProcessInfoColumns.contentUri,
                    "app_process_name", appName);
        }
    }

    /**
     * 删除所有
     */
    public void deleteAllAppProcesses() {
        // Deletes row by row through the process-name key; rows with an empty process name are
        // skipped and stay in the table.
        List<AppProcessInfo> appProcessInfos = queryAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            FastAppLog.debug(TAG, "deleteAllAppProcessItem, info is empty.");
            return;
        }
        for (AppProcessInfo appProcess : appProcessInfos) {
            if (TextUtils.isEmpty(appProcess.getProcessName())) {
                FastAppLog.error(TAG, "deleteAllAppProcessItem, ignore this card info.");
                continue;
            }
            deleteRecord(ProviderContract.AppProcessInfoColumns.contentUri,
                    "app_process_name", appProcess.getProcessName());
        }
    }
}
