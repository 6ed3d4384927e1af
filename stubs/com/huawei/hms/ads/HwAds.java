// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.HwAds, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads;

public class HwAds {
    public static String getRequestOptions() {
        return null;
    }

    public static void setRequestOptions(RequestOptions a0) {
    }
}
