// Stand-in for com.huawei.carkit.support.api.common.StatisticsHelper of the phone maker's car kit (carkit), which no registry serves.
// The kit's usage statistics: each call and each failure of a car API is written to the log.
package com.huawei.carkit.support.api.common;

import android.content.Context;

import com.huawei.carkit.baselibrary.log.Logger2;

public final class StatisticsHelper {
    private static final String TAG = "CarKitStatistics";

    private StatisticsHelper() {
    }

    public static void reportData(Context context, String apiName, long costTime) {
        Logger2.info(TAG, apiName + " succeeded, cost " + costTime + " ms");
    }

    public static void reportError(Context context, String apiName, String errorCode) {
        Logger2.error(TAG, apiName + " failed, error " + errorCode);
    }

    public static void reportError(Context context, String apiName, Exception exception) {
        Logger2.error(TAG, apiName + " failed, " + exception);
    }
}
