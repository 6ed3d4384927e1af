package com.huawei.fastapp;

import android.content.Context;

public class NetworkChecker {
    public static boolean isContextAvailable(Context arg0) {
        return false;
    }

    public static boolean isNetworkAvailable(Context arg0) {
        return false;
    }

    public static boolean isNetworkConnected(Context arg0) {
        return false;
    }

}
