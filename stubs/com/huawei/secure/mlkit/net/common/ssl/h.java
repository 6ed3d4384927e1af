// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.mlkit.net.common.ssl.h, with only the members this project calls.
package com.huawei.secure.mlkit.net.common.ssl;

import android.content.Context;

public class h {
    public h(Context a0) {
    }
}
