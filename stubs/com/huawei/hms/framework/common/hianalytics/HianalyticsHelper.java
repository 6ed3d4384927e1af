// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.common.hianalytics.HianalyticsHelper, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.framework.common.hianalytics;

public class HianalyticsHelper {
}
