// Stands in for the maker's network framework common library (com.huawei.hms.framework.common): NetworkUtil, the type of the active network.
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final int NETWORK_TYPE_INVALID = -1;

    public static final int NETWORK_TYPE_WIFI = 1;

    public static final int NETWORK_TYPE_MOBILE = 2;

    public static int getNetworkType(Context context) {
        Object service = ContextCompat.getSystemService(context, Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return NETWORK_TYPE_INVALID;
        }
        NetworkInfo info = ((ConnectivityManager) service).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_INVALID;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE_WIFI : NETWORK_TYPE_MOBILE;
    }
}
