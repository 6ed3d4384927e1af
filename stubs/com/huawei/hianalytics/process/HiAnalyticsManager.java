// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.process.HiAnalyticsManager, with only the members this project calls.
// AUTOSKEL
package com.huawei.hianalytics.process;

public class HiAnalyticsManager {
}
