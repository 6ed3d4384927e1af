// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.process.HiAnalyticsManager, with only the members this project calls.
// AUTOGEN
package com.huawei.hianalytics.process;

public class HiAnalyticsManager {
    public static Object getInstanceByTag(String a0) {
        return null;
    }

    public static String getInitFlag(String a0) {
        return null;
    }

    public static void clearCachedData() {
    }
}
