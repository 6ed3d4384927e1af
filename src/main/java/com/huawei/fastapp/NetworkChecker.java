package com.huawei.fastapp;

import android.content.Context;

/**
 * Network state checks on the active network (NetworkUtil2).
 */
public class NetworkChecker {
    public static boolean isContextAvailable(Context context) {
        return context != null && NetworkUtil2.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil2.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil2.isNetworkAvailable(context);
    }

}
