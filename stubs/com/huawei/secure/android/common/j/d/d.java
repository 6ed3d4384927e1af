// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.j.d.d, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.j.d;

public class d {
    public static Object b(String a0) {
        return null;
    }
}
