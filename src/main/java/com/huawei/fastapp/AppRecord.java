/*
 * Builds a shortcut record either empty, from an rpk app info or from a usage info, and turns it
 * into ContentValues for a database write. The usage info constructor fills more fields than the
 * rpk constructor. Only some of the fields reach the ContentValues.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

/**
 * A quick app shortcut row of the short_cut_info table (package, app id and name, whether the shortcut
 * exists, the channel it came from and its callback).
 */
public class AppRecord {
    private String appId;
    private String appName;
    private String callback;
    /**
     * An int flag with no getter. Only setExisted writes it, and toContentValues stores it under
     * the is_exsisted column.
     */
    private int existed;
    private String hwFappChannelId;
    private String packageName;
    private String appType;
    private String certificate;
    private String hash;
    private String iconUrl;
    private String loadPath;
    private String signature;
    private int versionCode;
    private String versionName;

    public AppRecord() {
    }

    /**
     * A null appInfo leaves every field null. The name falls back to getName when getAppName is
     * null: an app name of null with name "Demo" gives "Demo".
     */
    public AppRecord(RpkAppInfo appInfo) {
        if (appInfo != null) {
            this.packageName = appInfo.getPackageName();
            this.appId = appInfo.getAppId();
            this.appName = appInfo.getAppName() != null ? appInfo.getAppName() : appInfo.getName();
        }
    }

    /**
     * Copies the full set of fields, and a null usageInfo leaves the defaults. certificate, hash
     * and signature take the usage info's certificate hash, load path hash and signature hash.
     */
    public AppRecord(AppUsageInfo usageInfo) {
        if (usageInfo != null) {
            this.packageName = usageInfo.getPackageName();
            this.appId = usageInfo.getAppId();
            this.appName = usageInfo.getAppName();
            this.callback = usageInfo.getCallback();
            this.hwFappChannelId = usageInfo.getChannelId();
            this.appType = usageInfo.getAppType();
            this.certificate = usageInfo.getCertificateHash();
            this.hash = usageInfo.getLoadPathHash();
            this.iconUrl = usageInfo.getIconUrl();
            this.loadPath = usageInfo.getLoadPath();
            this.signature = usageInfo.getSignatureHash();
            this.versionCode = usageInfo.getAppVersion();
            this.versionName = usageInfo.getVersionName();
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public String getCallback() {
        return callback;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getHash() {
        return hash;
    }

    public String getHwFappChannelId() {
        return hwFappChannelId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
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

    /**
     * Puts six columns: package, app id, name, existence flag, channel id and callback. Type,
     * certificate, hash, icon, load path, signature and version stay in the object only. Null
     * strings are put as null values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("app_id", appId);
        values.put("app_name", appName);
        // Stays 0 unless setExisted ran, since neither constructor sets it.
        values.put("is_exsisted", existed);
        values.put("hw_fapp_channel_id", hwFappChannelId);
        values.put("callback", callback);
        return values;
    }

}
