// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.error.ErrorResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.sdk.error;

import android.util.Pair;

public class ErrorResult {
    public static String createResult(Pair<Integer,String> a0) {
        return null;
    }

    public static String createResult(Pair<Integer,String> a0, String a1) {
        return null;
    }

    public static String createResult(int a0, String a1) {
        return null;
    }
}
