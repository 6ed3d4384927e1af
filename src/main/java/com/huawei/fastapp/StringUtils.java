/*
 * Null-safe string helpers: isEmpty treats null and "" alike, and isSameContent treats two nulls
 * as equal.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isSameContent(String first, String second) {
        return TextUtils.equals(first, second);
    }

}
