package com.huawei.appgallery.devicestatekit;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.appgallery.base.simopt.ApplicationContext;

/**
 * Network state of the device: whether a network is connected (the host and port against which
 * reachability is measured are kept) and whether it is a mobile one.
 */
public final class DeviceStateKit {
    private static volatile String reachableTestHost;

    private static volatile int reachableTestPort = 443;

    private DeviceStateKit() {
    }

    public static void setReachableTestHost(String host) {
        reachableTestHost = host;
    }

    public static String getReachableTestHost() {
        return reachableTestHost;
    }

    public static void setReachableTestPort(int port) {
        reachableTestPort = port;
    }

    public static int getReachableTestPort() {
        return reachableTestPort;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return null;
        }
        return ((ConnectivityManager) service).getActiveNetworkInfo();
    }

    /**
     * Whether the device has a connected network.
     */
    public static boolean isReachable() {
        NetworkInfo info = activeNetwork(ApplicationContext.getContext());
        return info != null && info.isConnected();
    }

    public static boolean isMobileConnection(Application application) {
        NetworkInfo info = activeNetwork(application);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
