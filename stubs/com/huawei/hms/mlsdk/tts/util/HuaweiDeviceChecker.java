// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.util.HuaweiDeviceChecker, with only the members this project calls.
package com.huawei.hms.mlsdk.tts.util;

public class HuaweiDeviceChecker {
    public static boolean isHuaweiBrand() {
        return false;
    }

    public static boolean isHuaweiManufacturer() {
        return false;
    }
}
