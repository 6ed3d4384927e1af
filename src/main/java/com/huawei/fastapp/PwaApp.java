package com.huawei.fastapp;

import android.graphics.Bitmap;

public class PwaApp {
    public String getAppName() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getHostApkName() {
        return null;
    }

    public String getHostApkVersion() {
        return null;
    }

    public Bitmap getIcon() {
        return null;
    }

    public String getManifestJson() {
        return null;
    }

    public String getManifestUrl() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getWebPageUrl() {
        return null;
    }

}
