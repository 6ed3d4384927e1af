// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: util.h is its SafeString, substring that does not throw.
package com.huawei.secure.android.common.util;

public class h {
    public static String a(String text, int start) {
        return SafeString.substring(text, start);
    }

    public static String a(String text, int start, int end) {
        return SafeString.substring(text, start, end);
    }
}
