// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.mlsdk.tts.util.HuaweiDeviceChecker, with only the members this project calls.
// Whether the device is one of the maker's phones, from the build's brand and manufacturer.
package com.huawei.hms.mlsdk.tts.util;

import android.os.Build;

public class HuaweiDeviceChecker {
    private static boolean isMaker(String value) {
        return "HUAWEI".equalsIgnoreCase(value) || "HONOR".equalsIgnoreCase(value);
    }

    public static boolean isHuaweiBrand() {
        return isMaker(Build.BRAND);
    }

    public static boolean isHuaweiManufacturer() {
        return isMaker(Build.MANUFACTURER);
    }
}
