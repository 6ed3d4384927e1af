// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.v2.HiAnalyticsConf, with only the members this project calls.
// AUTOGEN
package com.huawei.hianalytics.v2;

public class HiAnalyticsConf {
}
