/*
 * Decides whether a download strategy's device conditions hold right now. It checks Wi-Fi
 * connectivity, charging state and device idle mode through system services reached from a weakly
 * held context. canDownload applies the strategy's requirements in that order and rejects at the
 * first one that fails.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;

import java.lang.ref.WeakReference;

public class ModelDownloadConditions {
    public WeakReference<Context> contextRef;

    public ModelDownloadConditions(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * registerReceiver with a null receiver returns the last sticky battery broadcast without
     * registering anything. Status 2 (charging) and 5 (full) count as charging; a missing context
     * or broadcast counts as not charging.
     */
    public final boolean isCharging() {
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        Context context = this.contextRef.get();
        Intent batteryStatus = context != null ? context.registerReceiver(null, filter) : null;
        if (batteryStatus == null) {
            return false;
        }
        int status = batteryStatus.getIntExtra("status", -1);
        boolean isCharging = status == 2 || status == 5;
        Log.d("MLLocalModelManager", "isChargingStatus: " + isCharging);
        return isCharging;
    }

    /**
     * checkSelfPermission exists from API 23; older releases check the permission against this
     * process's pid and uid. Zero is the granted result.
     */
    public final boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.checkSelfPermission(permission) == 0;
        } else {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == 0;
        }
    }

    /**
     * A null strategy allows the download. When Wi-Fi is required, it counts only with a live
     * context, the network-state permission and a connected Wi-Fi network (type 1); lacking any of
     * these rejects the download.
     */
    public boolean canDownload(MLModelDownloadStrategy strategy) {
        if (strategy == null) {
            return true;
        }
        if (strategy.isWifiNeed()) {
            boolean isWifiStatus = false;
            Context appContext = this.contextRef.get();
            if (appContext != null) {
                if (!hasPermission(appContext, "android.permission.ACCESS_NETWORK_STATE")) {
                    SmartLog.w("MLLocalModelManager", "isWifiStatus miss ACCESS_NETWORK_STATE permission");
                } else {
                    ConnectivityManager connectivityManager;
                    Object systemService = appContext.getSystemService("connectivity");
                    if (!(systemService instanceof ConnectivityManager)) {
                        connectivityManager = null;
                    } else {
                        connectivityManager = (ConnectivityManager) systemService;
                    }
                    if (connectivityManager != null) {
                        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(1);
                        if (wifiNetworkInfo != null) {
                            isWifiStatus = wifiNetworkInfo.isConnected();
                        }
                    }
                }
            }
            if (!isWifiStatus) {
                return false;
            }
        }
        if (strategy.isChargingNeed() && !isCharging()) {
            return false;
        }
        if (!strategy.isDeviceIdleNeed()) {
            return true;
        }
        boolean isIdleStatus = false;
        // Idle mode is only queryable from API 23, so older devices count as idle. A missing
        // context or PowerManager counts as not idle.
        if (Build.VERSION.SDK_INT < 23) {
            isIdleStatus = true;
        } else {
            PowerManager pm = null;
            Context appContext2 = this.contextRef.get();
            if (appContext2 != null) {
                Object systemService2 = appContext2.getSystemService("power");
                if (systemService2 instanceof PowerManager) {
                    pm = (PowerManager) systemService2;
                }
            }
            if (pm != null) {
                isIdleStatus = pm.isDeviceIdleMode();
            }
        }
        if (isIdleStatus) {
            return true;
        }
        return false;
    }
}
