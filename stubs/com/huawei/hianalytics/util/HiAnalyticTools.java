// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.util.HiAnalyticTools, with only the members this project calls.
// AUTOGEN
package com.huawei.hianalytics.util;

import android.content.Context;

public class HiAnalyticTools {
    public static void enableLog(Context a0) {
    }
}
