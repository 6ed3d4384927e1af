// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.ssl.i, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.ssl;

import android.app.Application;
import android.content.Context;
import javax.net.ssl.SSLSocketFactory;

public class i {
    public i(k a0) {
    }

    public static Object i;  // TODO type: builder.hostnameVerifier(i.i);

    public static SSLSocketFactory f(Context a0) {
        return null;
    }

    public static Object b(Application a0) {
        return null;
    }

    public static Object j_3;  // TODO type: sOkHttpClient = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, trustManager)         
}
