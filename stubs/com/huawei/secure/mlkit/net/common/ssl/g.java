// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.mlkit.net.common.ssl.g, with only the members this project calls.
package com.huawei.secure.mlkit.net.common.ssl;

import android.content.Context;

public class g {
    private static final g INSTANCE = new g();

    public static g d(Context a0) {
        return INSTANCE;
    }

    public static Object g;
}
