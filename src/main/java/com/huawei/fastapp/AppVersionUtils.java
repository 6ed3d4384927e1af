package com.huawei.fastapp;

import android.content.Context;

public class AppVersionUtils {
    public static String getAppVersionName(Context arg0) {
        return null;
    }

    public static Object getVersionCode() {
        return null;
    }

}
