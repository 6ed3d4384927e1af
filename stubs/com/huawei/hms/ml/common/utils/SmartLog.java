// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.common.utils.SmartLog, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ml.common.utils;

public class SmartLog {
    public static void d(String a0, String a1) {
    }

    public static void w(String a0, String a1) {
    }

    public static void e(String a0, String a1) {
    }

    public static void i(String a0, String a1) {
    }
}
