package com.huawei.appgallery.downloadengine.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A download task of the store: the package it installs, its detail id, when it was submitted and
 * its extended parameters (referrer, channel, click time ...). An extend value of null removes the
 * key.
 */
public class SessionDownloadTask {
    private String packageName;

    private String detailID;

    private long taskSubmitTime = System.currentTimeMillis();

    private final Map<String, String> extend = new LinkedHashMap<>();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDetailID() {
        return detailID;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public long getTaskSubmitTime() {
        return taskSubmitTime;
    }

    public void setTaskSubmitTime(long taskSubmitTime) {
        this.taskSubmitTime = taskSubmitTime;
    }

    public synchronized String getExtendParamByKey(String key) {
        return extend.get(key);
    }

    public synchronized void updateExtend(String key, String value) {
        if (value == null) {
            extend.remove(key);
        } else {
            extend.put(key, value);
        }
    }

    public synchronized Map<String, String> getExtend() {
        return new LinkedHashMap<>(extend);
    }
}
