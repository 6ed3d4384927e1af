package com.huawei.fastapp;

import android.content.Context;

public class ScreenParamsUtils {
    public static int getColumnCount(Context arg0) {
        return 0;
    }

    public static int getSafeInsetLeft(Context arg0) {
        return 0;
    }

    public static int getSafeInsetRight(Context arg0) {
        return 0;
    }

    public static int getScreenWidth(Context arg0) {
        return 0;
    }

    public static boolean isCurvedDisplay(Context arg0) {
        return false;
    }

}
