// Stands in for the maker's secure-coding library (com.huawei.secure.android.common.ssl) under a shrunk name: e is its SSLUtil; f(context) gives the TLS socket factory.
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

public class e {
    public static SSLSocketFactory f(Context context) throws IOException {
        return i.b(context);
    }
}
