// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.util.c, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.util;

public class c {
    public static byte[] b(String a0) {
        return null;
    }

    public static String a(byte[] a0) {
        return null;
    }

    public static byte[] c(String a0) {
        return null;
    }

    public static String b(byte[] a0) {
        return null;
    }
}
