/*
 * Collects the details of a loaded package through setters. Only the package name can be read
 * back, and the source type is always 0.
 */
package com.huawei.fastapp;

public class RpkLoadInfo {
    private String appId;
    /**
     * appType, certificate, signature and versionCode are typed Object, so their setters take any
     * value without conversion.
     */
    private Object appType;
    private Object certificate;
    private String hash;
    private String loadPath;
    private String packageName;
    private Object signature;
    private Object versionCode;
    private String versionName;

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns a fixed 0 whatever the setters stored.
     */
    public int getSourceType() {
        return 0;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppType(Object appType) {
        this.appType = appType;
    }

    public void setCertificate(Object certificate) {
        this.certificate = certificate;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSignature(Object signature) {
        this.signature = signature;
    }

    public void setVersionCode(Object versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
