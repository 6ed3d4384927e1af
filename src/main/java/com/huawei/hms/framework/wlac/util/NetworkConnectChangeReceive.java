/*
 * Listens for connectivity broadcasts and acts only when the active network is a connected mobile
 * network and Wi-Fi is not connected. In that case it reads the acceleration that WLACManager is
 * currently tracking. If the local IP is in use and has changed, it restarts acceleration with the
 * new source IP, either by IP using cloned server and app info or by server domain. Each restart
 * is given NetworkConnectChangeStartAccelerationCallBack, whose type ReportUtil uses to tag the
 * report as "ipchange".
 */
package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.acce.AccelerateTimeout;
import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.AppInfo;
import com.huawei.hms.framework.wlac.wrap.ServerInfo;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

public class NetworkConnectChangeReceive extends SafeBroadcastReceiver {
    private static final String TAG = "NetworkConnectChangeRec";

    /**
     * Received broadcast: Listen to the change of the WI-FI network.
     *
     * @param context the application context
     * @param intent the intent
     */
    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        Logger.i(TAG, "Receive broadcast");
        String action = new SafeIntent(intent).getAction();
        // Every other broadcast action is ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = null;
            Object connectivityObject = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityObject instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) connectivityObject;
            }
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != activeNetwork) {
                // While Wi-Fi is connected nothing is re-checked, even when the active network is
                // a different type.
                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                    return;
                }
                if (activeNetwork.isConnected()) {
                    int typeWiFi = ConnectivityManager.TYPE_WIFI;
                    if (activeNetwork.getType() == typeWiFi) {
                        Logger.d(TAG, "Connected to wifi");
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger.d(TAG, "Connected to mobile");
                        // Of all network types, only a mobile connection leads to the IP check;
                        // Wi-Fi and other types only log.
                        checkIPChangeAndAccelerationStatus();
                    } else {
                        String notify = "Connected to " + activeNetwork.getType();
                        Logger.d(TAG, notify);
                    }
                } else {
                    Logger.d(TAG, "No connection to the network");
                }
            } else {
                Logger.d(TAG, "No active network");
            }
        }
    }

    /**
     * Update internet protocol address.
     *
     * @param customer the customer
     * @param customerApp the customerApp
     * @param newIP the newIP
     */
    private void startAcceration(AccelerateTimeout customer, WLACManager customerApp, String newIP) {
        try {
            // Cloning keeps the running timeout's ServerInfo and AppInfo unchanged; only the copy
            // gets the new source IP.
            ServerInfo serverInfo = customer.getServerInfo().clone();
            AppInfo clone = customer.getAppInfo().clone();
            serverInfo.setSourceIp(newIP);
            customerApp.startAcceleration(clone, serverInfo, new NetworkConnectChangeStartAccelerationCallBack());
        } catch (CloneNotSupportedException e) {
            // If cloning fails, acceleration is not restarted and the failure is only logged.
            Logger.w(TAG, "CloneNotSupportedException");
        }
    }

    /**
     * Check IP change and acceleration status.
     */
    private void checkIPChangeAndAccelerationStatus() {
        String newIp;
        WLACManager instance = WLACManager.getInstance();
        AccelerateTimeout isRunnigTimeout = instance.getTimeout();
        // Returns early unless a running timeout exists with both its server and app info set.
        if (isRunnigTimeout == null
                || isRunnigTimeout.getServerInfo() == null
                || isRunnigTimeout.getAppInfo() == null) {
            return;
        }
        String oldIp = isRunnigTimeout.getServerInfo().getSourceIp();
        // With local IP disabled, newIp equals oldIp, so the check below always returns; only
        // local-IP acceleration is ever restarted.
        if (isRunnigTimeout.getServerInfo().isEnableLocalIP()) {
            newIp = BasicUtil.getLocalIp();
        } else {
            newIp = oldIp;
        }
        // oldIp must be non-null here, since equals is called on it; an unchanged IP means no
        // restart.
        if (oldIp.equals(newIp)) {
            Logger.w(TAG, "The localIP no change");
            return;
        }
        // The restart happens only when the deal handler also reports a running timeout; otherwise
        // the current state is kept.
        if (instance.getAccelerateDealHandler().getIsRunnigTimeout() != null) {
            // When checkNull holds for the server domain, the restart goes by IP with cloned
            // objects; otherwise it goes by domain.
            if (BasicUtil.checkNull(isRunnigTimeout.getServerInfo().getServerDomain())) {
                startAcceration(isRunnigTimeout, instance, newIp);
            } else {
                // Unlike the IP branch, this writes newIp into the running AppInfo object itself.
                isRunnigTimeout.getAppInfo().setSourceIp(newIp);
                instance.startAcceleration(isRunnigTimeout.getAppInfo(), isRunnigTimeout.getServerInfo()
                                .getServerDomain(), isRunnigTimeout.getServerInfo().isEnableLocalIP(),
                        new NetworkConnectChangeStartAccelerationCallBack());
            }
        } else {
            Logger.w(TAG, "Keep the accelerate status");
        }
    }

    /**
     * Only logs the outcome; its class identity is what ReportUtil checks to label a report
     * "ipchange".
     */
    public static class NetworkConnectChangeStartAccelerationCallBack implements AccelerationCallBack {
        @Override
        public void onFailure(Throwable throwable) {
            Logger.i(TAG, "Ip changed and start new ip failed");
        }

        @Override
        public void onSuccess(AccelerationResponse response) {
            Logger.i(TAG, "Ip changed and start new ip successfully");
        }
    }
}
