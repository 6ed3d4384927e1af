/*
 * Mutable holder for one app or widget entry with six fields and plain getters and setters. A
 * second setter set, named after the manifest's widget keys, writes into the same fields. Fields
 * stay 0 or null until set, and nothing is validated.
 */
package com.huawei.fastapp.app;

public class AppEntry {
    /**
     * Written by both setVersionCode and setMinPlatformVersion, so getVersionCode returns
     * whichever ran last.
     */
    private int versionCode;

    private String packageName;

    private String versionName;

    private String iconPath;

    /**
     * Written by both setAppId and setName; the later call wins.
     */
    private String appId;

    /**
     * Written by both setAppName and setPath; the later call wins.
     */
    private String appName;

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /*
     * The manifest's widget entry under the names the manifest parser gives it (name, path, component,
     * distribute, id, minPlatformVersion); the getters above read the same fields.
     */

    public void setName(String name) {
        this.appId = name;
    }

    public void setPath(String path) {
        this.appName = path;
    }

    public void setComponent(String component) {
        this.packageName = component;
    }

    public void setDistribute(String distribute) {
        this.versionName = distribute;
    }

    public void setId(String id) {
        this.iconPath = id;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.versionCode = minPlatformVersion;
    }
}
