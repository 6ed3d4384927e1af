/*
 * Checks whether the device's active network is connected, through the ConnectivityManager system
 * service; every public method ends in isNetworkAvailable, so all three give the same answer.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Network state checks on the active network.
 */
public class NetworkChecker {
    private static final String TAG = "NetworkChecker";

    /**
     * isNetworkAvailable already returns false for null, so this gives exactly its result.
     */
    public static boolean isContextAvailable(Context context) {
        return context != null && isNetworkAvailable(context);
    }

    /**
     * A null context, a missing ConnectivityManager or no connected active network all give false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also covers a null service, since instanceof is false for null.
        if (!(service instanceof ConnectivityManager)) {
            FastLogUtils.e(TAG, "get ConnectivityManager failed");
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) service).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

}
