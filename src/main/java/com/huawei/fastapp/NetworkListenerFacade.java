/*
 * Static pass-throughs to the NetworkConnectivityMonitor singleton, one monitor call each.
 * registerListener adds and unregisterListener removes one listener. isNetworkConnected returns
 * whatever init(context) returns, and startMonitoring clears the monitor's listeners.
 * registerListeners removes the given set, and stopMonitoring releases the monitor.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.Set;

public class NetworkListenerFacade {
    public static void registerListener(NetworkConnectivityMonitor.Listener listener){
        NetworkConnectivityMonitor.getInstance().addListener(listener);
    }
    public static boolean isNetworkConnected(Context context){
        return NetworkConnectivityMonitor.getInstance().init(context);
    }
    public static void startMonitoring(){
        NetworkConnectivityMonitor.getInstance().clearListeners();
    }
    public static void unregisterListener(NetworkConnectivityMonitor.Listener listener){
        NetworkConnectivityMonitor.getInstance().removeListener(listener);
    }
    public static void registerListeners(Set<NetworkConnectivityMonitor.Listener> listeners) {
        NetworkConnectivityMonitor.getInstance().removeListeners(listeners);
    }
    public static void stopMonitoring(){
        NetworkConnectivityMonitor.getInstance().release();
    }
}
