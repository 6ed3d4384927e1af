// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.j.g.d, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.j.g;

public class d {
    public static Object b(String a0, String a1, String a2, String a3) {
        return null;
    }
}
