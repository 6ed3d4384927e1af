// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.ssl.k, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.ssl;

import android.app.Application;
import android.content.Context;
import java.io.InputStream;

public class k {
    public k(Application a0) {
    }

    public k(Context a0) {
    }

    public k(InputStream a0, String a1) {
    }

    public k(Context a0, boolean a1) {
    }
}
