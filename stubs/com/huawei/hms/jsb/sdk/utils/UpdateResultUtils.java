// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.utils.UpdateResultUtils, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.sdk.utils;

public class UpdateResultUtils {
    public static String getResultDesc(int a0) {
        return null;
    }
}
