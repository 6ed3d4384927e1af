// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.utils.Checker, argument checks that throw on bad input.
package com.huawei.hms.utils;

import android.text.TextUtils;

public class Checker {
    public static <T> T assertNonNull(T object) {
        if (object == null) {
            throw new IllegalArgumentException("must not refer to a null object");
        }
        return object;
    }

    public static <T> T checkNonNull(T object) {
        if (object == null) {
            throw new NullPointerException("must not refer to a null object");
        }
        return object;
    }

    public static String checkNonEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("must not be empty");
        }
        return value;
    }
}
