// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.intent.f, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.intent;

import android.net.Uri;

public class f {
    public static String a(Uri a0, String a1) {
        return null;
    }

    public static String b(Uri a0, String a1) {
        return null;
    }
}
