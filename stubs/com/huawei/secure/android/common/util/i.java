// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.util.i, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.util;

public class i {
    public static String c(String a0, int a1, int a2) {
        return null;
    }

    public static String b(String a0, int a1) {
        return null;
    }
}
