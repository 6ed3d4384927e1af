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

    public void setAppType(String arg0) {
        this.appType = arg0;
    }

    public void setLoadPath(String arg0) {
        this.loadPath = arg0;
    }

    public void setPackageName(String arg0) {
        this.packageName = arg0;
    }

    public void setProcessCreateTime(long arg0) {
        this.processCreateTime = arg0;
    }

    public void setProcessId(int arg0) {
        this.processId = arg0;
    }

    public void setProcessName(String arg0) {
        this.processName = arg0;
    }

}
