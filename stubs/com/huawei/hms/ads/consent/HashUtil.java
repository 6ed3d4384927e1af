// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.HashUtil, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent;

public class HashUtil {
    public static boolean hash(String a0) {
        return false;
    }
}
