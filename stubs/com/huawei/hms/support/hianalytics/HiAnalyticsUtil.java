// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hianalytics.HiAnalyticsUtil, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.hianalytics;

public class HiAnalyticsUtil {
}
