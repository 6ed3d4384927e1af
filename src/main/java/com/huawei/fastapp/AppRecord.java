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

    public void setAppId(String arg0) {
        this.appId = arg0;
    }

    public void setAppName(String arg0) {
        this.appName = arg0;
    }

    public void setCallback(String arg0) {
        this.callback = arg0;
    }

    public void setExisted(int arg0) {
        this.existed = arg0;
    }

    public void setHwFappChannelId(String arg0) {
        this.hwFappChannelId = arg0;
    }

    public void setPackageName(String arg0) {
        this.packageName = arg0;
    }

    public ContentValues toContentValues() {
        return null;
    }

}
