// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.util.b_2, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.util;

public class b_2 {
    public static byte[] a(int a0) {
        return null;
    }
}
