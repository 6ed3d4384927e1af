package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

public class AppUtils {
    public static String getAppName(Context arg0, String arg1) {
        return null;
    }

    public static String getCurrentRpkVersion() {
        return null;
    }

    public static boolean hasLauncherActivity(Context arg0) {
        return false;
    }

    public static boolean isHttpUrl(String arg0) {
        return false;
    }

    public static boolean isPackageInstalled(Context arg0, String arg1) {
        return false;
    }

    public static Intent putRpkExtras(Intent arg0, int arg1, String arg2, int arg3) {
        return null;
    }

}
