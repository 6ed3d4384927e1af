// Stands in for the maker's app-update SDK (com.huawei.updatesdk): UpdateSdkAPI, which asks the app store whether this app (or another) has an update.
// The store is not on this device: every check answers that no update info could be had (status 3, "no upgrade").
package com.huawei.updatesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class UpdateSdkAPI {
    /** The status extra of an update check: no upgrade available. */
    public static final int NO_UPGRADE_INFO = 3;

    private static String serviceZone;

    private static CheckUpdateCallBack callBack;

    public static void setServiceZone(String zone) {
        serviceZone = zone;
    }

    public static void checkClientOTAUpdate(Context context, CheckUpdateCallBack cb, boolean isShowImmediate,
        int checkInterval, boolean isMustUpdate) {
        callBack = cb;
        answer(context == null ? null : context.getPackageName());
    }

    public static void checkTargetAppUpdate(Context context, String packageName, CheckUpdateCallBack cb) {
        callBack = cb;
        answer(packageName);
    }

    private static void answer(final String packageName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CheckUpdateCallBack cb = callBack;
                if (cb != null) {
                    Intent intent = new Intent();
                    intent.putExtra("status", NO_UPGRADE_INFO);
                    intent.putExtra("packageName", packageName);
                    cb.onUpdateInfo(intent);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isMustUpdate) {
        // no store to update from
    }

    public static void releaseCallBack() {
        callBack = null;
    }
}
