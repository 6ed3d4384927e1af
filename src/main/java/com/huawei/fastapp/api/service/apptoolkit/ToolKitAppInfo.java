/*
 * Plain data holder for the request of a developer tool kit open or install: where it comes from,
 * the app's name and package, its version number, name and type, the file URL and a SHA-256
 * digest. Each setter stores its value as given and each getter returns it, with no checks or
 * conversions.
 */
package com.huawei.fastapp.api.service.apptoolkit;

/**
 * AppInfo
 */
public class ToolKitAppInfo {
    /**
     * Request data for a toolkit install, filled by DevToolKitModule from JSON. No field is
     * validated here, so strings stay null and versionCode stays 0 until set.
     */
    private String source;
    /**
     * An int, so it reads as 0 until set, unlike the string fields, which stay null.
     */
    private int versionCode;
    private String versionName;
    private String fileUrl;
    private String packageName;
    /**
     * Kept as given; nothing here compares it with the downloaded file.
     */
    private String sha256;
    private String appName;
    private String versionType;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getSha256() {
        return sha256;
    }

    public String getSource() {
        return source;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }
}
