// Stands in for the maker's secure-coding library (com.huawei.secure.android.common.ssl) under a shrunk name: m.b_2 is its WebView SSL check callback: a(context, url)
// when the certificate checks out, b(context, url) when it does not.
package com.huawei.secure.android.common.ssl.m;

import android.content.Context;

public abstract class b_2 {
    public abstract void a(Context context, String url);

    public abstract void b(Context context, String url);
}
