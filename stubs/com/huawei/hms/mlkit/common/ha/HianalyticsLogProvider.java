// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlkit.common.ha.HianalyticsLogProvider, with only the members this project calls.
package com.huawei.hms.mlkit.common.ha;

public class HianalyticsLogProvider {
    public static String getInstance() {
        return null;
    }
}
