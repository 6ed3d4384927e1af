/*
 * Deprecated static helpers for building query pieces: joining two string arrays and AND-joining
 * two selection clauses, each falling back to the other argument when one side is empty.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

@Deprecated
public final class QueryUtils {
    private QueryUtils() {
    }

    @Deprecated
    public static String[] concatArrays(String[] first, String[] second) {
        // When first is null or empty, second is returned as the same reference, which may itself
        // be null.
        if (first != null && first.length != 0) {
            String[] result = new String[first.length + second.length];
            System.arraycopy(first, 0, result, 0, first.length);
            System.arraycopy(second, 0, result, first.length, second.length);
            return result;
        } else {
            return second;
        }
    }

    @Deprecated
    public static String andClause(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return second;
        } else if (TextUtils.isEmpty(second)) {
            return first;
        } else {
            // Example: "a=1" and "b=2 OR c=3" give "(a=1) AND (b=2 OR c=3)"; the parentheses keep
            // an OR inside one clause from binding to the other.
            return "(" + first + ") AND (" + second + ")";
        }
    }
}
