// Stands in for the maker's analytics SDK (HiAnalytics): com.huawei.hianalytics.util.HiAnalyticTools, with only the members this project calls.
// AUTOSKEL
package com.huawei.hianalytics.util;

public class HiAnalyticTools {
}
