/*
 * Carries an app's name, icon URL, package name, version name and version code plus a source type;
 * values come in through the five-argument constructor or the setters and go out unchanged through
 * the getters.
 */
package com.huawei.fastapp;

/**
 * Mutable holder of app metadata; no field is validated.
 */
public class StartupStatBean {
    private String iconUrl;
    private String packageName;
    private String versionName;
    private String appName;
    /**
     * Only sourceType starts non-null; the five-argument constructor leaves it empty, while other
     * strings stay null and versionCode 0 until set.
     */
    private String sourceType = "";
    private int versionCode;

    public StartupStatBean() {
    }

    /**
     * Argument order differs from field order (name, icon URL, version code, version name, package
     * name), and swapping two String arguments still compiles.
     */
    public StartupStatBean(String appName, String iconUrl, int versionCode, String versionName,
                    String packageName) {
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppName() {
        return appName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Accepts null, which replaces the "" default so getSourceType can then return null.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Any int is stored as given, including 0 and negative values.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
