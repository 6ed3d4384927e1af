// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: util.i is another copy of its SafeString.
package com.huawei.secure.android.common.util;

public class i {
    public static String b(String text, int start) {
        return SafeString.substring(text, start);
    }

    public static String c(String text, int start, int end) {
        return SafeString.substring(text, start, end);
    }
}
