// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.hianalytics.HiAnalyticsClient, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.support.hianalytics;

public class HiAnalyticsClient {
}
