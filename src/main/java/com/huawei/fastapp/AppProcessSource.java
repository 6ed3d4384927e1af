/*
 * Records which process runs which quick app: the package name, app type and load path, plus the
 * process id, name and creation time. Each value is set and read through plain accessors with no
 * checks.
 */
package com.huawei.fastapp;

public class AppProcessSource {
    private String appType;
    private String loadPath;
    private String packageName;
    private long processCreateTime;
    private int processId;
    private String processName;

    public String getAppType() {
        return appType;
    }

    /**
     * Returns processCreateTime under a shorter name. The class fixes no unit for this long; it is
     * whatever setProcessCreateTime was given.
     */
    public long getCreateTime() {
        return processCreateTime;
    }

    public String getLoadPath() {
        return loadPath;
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

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcessCreateTime(long processCreateTime) {
        this.processCreateTime = processCreateTime;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

}
