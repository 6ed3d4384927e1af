/*
 * Holds one row of the app-process table as a mutable bean, filled either through setters (the way
 * AppProcessOperator reads a cursor) or from a PackageDetail. toContentValues turns the fields
 * back into the column map used for inserts and updates. The column names written here must match
 * the ones AppProcessOperator looks up when reading rows back, or fields silently come back empty.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentValues;

import com.huawei.fastapp.app.bean.PackageDetail;

public class AppProcessInfo {
    private String appType;

    private String processName;

    private int processId;

    private long createTime;

    private String loadPath;

    private String packageName;

    private boolean dirty;

    public AppProcessInfo() {
        dirty = false;
    }


    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Returns the primitive field boxed as a Long, so this getter never yields null even for a
     * bean whose time was never set (it is then 0).
     */
    public Long getCreateTime() {
        return createTime;
    }
    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Each key is the same column name readProcessCursor resolves; the dirty flag is stored as a
     * boolean, and the reader treats it as true only when the column holds exactly 1.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("app_process_name", processName);
        values.put("app_process_id", processId);
        values.put("app_process_create_time", createTime);
        values.put("app_load_path", loadPath);
        values.put("app_package_name", packageName);
        values.put("app_process_dirty", dirty);
        values.put("app_type", appType);
        return values;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Maps PackageDetail fields onto process fields one by one: title to process name, version
     * code to process id, size to create time, url to load path, checksum to package name and file
     * path to app type; the dirty flag always starts false.
     */
    public AppProcessInfo(PackageDetail entity) {
        processName = entity.getTitle();
        processId = entity.getVersionCode();
        createTime = entity.getSize();
        loadPath = entity.getUrl();
        packageName = entity.getChecksum();
        appType = entity.getFilePath();
        dirty = false;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
