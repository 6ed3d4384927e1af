// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.ssl.l, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.ssl;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

public class l {
    public static void a(SslErrorHandler a0, SslError a1, Context a2) {
    }
}
