// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.process.HiAnalyticsConfig, with only the members this project calls.
// AUTOGEN
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
}
