// Stands in for the maker's analytics SDK (com.huawei.hianalytics): util.HiAnalyticTools, the SDK's debug switches.
package com.huawei.hianalytics.util;

import android.content.Context;

public class HiAnalyticTools {
    private static boolean logEnabled;

    public static void enableLog(Context context) {
        logEnabled = true;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
