/*
 * Holds the identity and load details of one app process and turns them into Android ContentValues
 * for storage. The fields are filled either one by one through the setters or in a single step
 * from an AppProcessSource. The dirty flag starts false in both constructors and changes only
 * through setProcessDirty.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

/**
 * app进程信息bean
 *
 */
public class AppProcessRecord {
    private String processName;
    private int processId;
    private long processCreateTime;
    private String loadPath;
    private String packageName;
    /**
     * 进程是否脏，默认为false
     */
    private boolean processDirty;

    private String appType;

    public AppProcessRecord() {
        processDirty = false;
    }

    /**
     * Reads each getter of the source once, at construction time. The dirty flag is set to false
     * whatever state the source is in.
     */
    public AppProcessRecord(AppProcessSource appProcess) {
        this.processName = appProcess.getProcessName();
        this.processId = appProcess.getProcessId();
        this.processCreateTime = appProcess.getCreateTime();
        this.loadPath = appProcess.getLoadPath();
        this.packageName = appProcess.getPackageName();
        this.appType = appProcess.getAppType();
        processDirty = false;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Returns the primitive field boxed as a Long, so the result is never null. It is 0 until a
     * value is set.
     */
    public Long getProcessCreateTime() {
        return processCreateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProcessId() {
        return processId;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isProcessDirty() {
        return processDirty;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setProcessCreateTime(long processCreateTime) {
        this.processCreateTime = processCreateTime;
    }

    public void setProcessDirty(boolean processDirty) {
        this.processDirty = processDirty;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * 以键值对的形式保存信息。
     */
    public ContentValues toContentValues() {
        // Puts all seven fields under fixed column-style keys, and null strings go in as null
        // values. The long and int fields go in as numbers and the dirty flag as a Boolean.
        // Readers must use these exact keys.
        ContentValues values = new ContentValues();

        values.put("app_process_name", processName);
        values.put("app_process_id", processId);
        values.put("app_process_create_time", processCreateTime);
        values.put("app_load_path", loadPath);
        values.put("app_package_name", packageName);
        values.put("app_process_dirty", processDirty);
        values.put("app_type", appType);

        return values;
    }
}
