// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.detect.c, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.detect;

public class c {
    public static Object h() {
        return null;
    }
}
