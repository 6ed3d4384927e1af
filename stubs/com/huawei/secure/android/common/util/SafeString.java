// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): util.SafeString, substring that returns "" instead of throwing.
package com.huawei.secure.android.common.util;

public class SafeString {
    public static String substring(String text, int start) {
        if (text == null || start < 0 || start > text.length()) {
            return "";
        }
        return text.substring(start);
    }

    public static String substring(String text, int start, int end) {
        if (text == null || start < 0 || end > text.length() || start > end) {
            return "";
        }
        return text.substring(start, end);
    }
}
