package com.huawei.fastapp;

import android.content.ContentValues;
import android.graphics.Bitmap;

/**
 * A quick app shortcut row of the short_cut_info table (package, app id and name, whether the shortcut
 * exists, the channel it came from and its callback).
 */
public class AppRecord {
    private String appId;
    private String appName;
    private String callback;
    private int existed;
    private String hwFappChannelId;
    private String packageName;

    public AppRecord() {
    }

    public AppRecord(AppInfo2 appInfo) {
        if (appInfo != null) {
            this.packageName = appInfo.getPackageName();
            this.appId = appInfo.getAppId();
            this.appName = appInfo.getAppName() != null ? appInfo.getAppName() : appInfo.getName();
        }
    }

    public AppRecord(AppUsageInfo usageInfo) {
        if (usageInfo != null) {
            this.packageName = usageInfo.getPackageName();
            this.appId = usageInfo.getAppId();
            this.appName = usageInfo.getAppName();
            this.callback = usageInfo.getCallback();
        }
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

    public String getPackageName() {
        return packageName;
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
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("app_id", appId);
        values.put("app_name", appName);
        values.put("is_exsisted", existed);
        values.put("hw_fapp_channel_id", hwFappChannelId);
        values.put("callback", callback);
        return values;
    }

}
