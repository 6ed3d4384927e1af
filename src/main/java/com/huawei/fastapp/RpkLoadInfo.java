package com.huawei.fastapp;

public class RpkLoadInfo {
    private String appId;
    private Object appType;
    private Object certificate;
    private String hash;
    private String loadPath;
    private String packageName;
    private Object signature;
    private Object versionCode;
    private String versionName;

    public AppRecord getPackageName() {
        return null;
    }

    public int getSourceType() {
        return 0;
    }

    public void setAppId(String arg0) {
        this.appId = arg0;
    }

    public void setAppType(Object arg0) {
        this.appType = arg0;
    }

    public void setCertificate(Object arg0) {
        this.certificate = arg0;
    }

    public void setHash(String arg0) {
        this.hash = arg0;
    }

    public void setLoadPath(String arg0) {
        this.loadPath = arg0;
    }

    public void setPackageName(String arg0) {
        this.packageName = arg0;
    }

    public void setSignature(Object arg0) {
        this.signature = arg0;
    }

    public void setVersionCode(Object arg0) {
        this.versionCode = arg0;
    }

    public void setVersionName(String arg0) {
        this.versionName = arg0;
    }

}
