// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.util.n, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.util;

public class n {
    public static boolean p(String a0, String a1, int a2, int a3, boolean a4) {
        return false;
    }
}
