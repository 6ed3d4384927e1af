package com.huawei.fastapp;

import android.content.Context;

public class NotchUtils {
    public static int[] getNotchSize(Context arg0) {
        return null;
    }

    public static boolean hasNonZeroSize(int[] arg0) {
        return false;
    }

    public static boolean hasNotchInScreen(Context arg0) {
        return false;
    }

    public static boolean isNotchHidden(Context arg0) {
        return false;
    }

    public static boolean isNotchSupported() {
        return false;
    }

    public static void setDisplayCutoutMode(Context arg0, int arg1) {
    }

    public static boolean setDisplayCutoutModeAndroid(Context arg0, int arg1) {
        return false;
    }

    public static boolean setDisplayCutoutModeHuawei(Context arg0, int arg1) {
        return false;
    }

}
