package com.huawei.fastapp;

import android.content.Context;

public class LauncherUtils {
    public static String getLauncherPackageName(Context arg0) {
        return null;
    }

}
