package com.huawei.fastapp;

import android.content.Context;

public class AppVersionHelper {
    public static class VersionCallback {
    }

    public static class VersionInfo {
    }

    public static VersionInfo getVersionInfo(String arg0, Context arg1) {
        return null;
    }

    public static Object queryVersionInfo(Context arg0, AppVersionHelper.VersionCallback arg1) {
        return null;
    }

}
