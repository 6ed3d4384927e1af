// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.process.HiAnalyticsInstance, with only the members this project calls.
// AUTOSKEL
package com.huawei.hianalytics.process;

public class HiAnalyticsInstance {
}
