package com.huawei.fastapp;

import android.content.ContentValues;

public class AppTokenInfo {
    public AppTokenInfo(String arg0, String arg1, int arg2) {
    }

    public AppTokenInfo(String arg0, String arg1, long arg2) {
    }

    public String getAppToken() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getPkgName() {
        return null;
    }

    public Object getToken() {
        return null;
    }

    public ContentValues toContentValues() {
        return null;
    }

}
