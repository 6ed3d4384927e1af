package com.huawei.fastapp;

import android.content.ContentValues;
import android.graphics.Bitmap;

public class AppRecord {
    private String appId;
    private String appName;
    private String callback;
    private int existed;
    private String hwFappChannelId;
    private String packageName;

    public AppRecord(AppInfo2 arg0) {
    }

    public AppRecord(AppUsageInfo arg0) {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public Object getAppType() {
        return null;
    }

    public String getCallback() {
        return callback;
    }

    public Object getCertificate() {
        return null;
    }

    public String getHash() {
        return null;
    }

    public String getHwFappChannelId() {
        return hwFappChannelId;
    }

    public Bitmap getIconUrl() {
        return null;
    }

    public String getLoadPath() {
        return null;
    }

    public AppUsageInfo getPackageName() {
        return null;
    }

    public Object getSignature() {
        return null;
    }

    public Object getVersionCode() {
        return null;
    }

    public String getVersionName() {
        return null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setExisted(int existed) {
        this.existed = existed;
    }

    public void setHwFappChannelId(String hwFappChannelId) {
        this.hwFappChannelId = hwFappChannelId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ContentValues toContentValues() {
        return null;
    }

}
