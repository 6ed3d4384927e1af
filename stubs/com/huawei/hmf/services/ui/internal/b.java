// Stands in for the maker's module-binding framework (com.huawei.hmf.services.ui.internal) under a shrunk name: b is its UI context holder, which keeps the application context.
package com.huawei.hmf.services.ui.internal;

import android.content.Context;

public class b {
    private static Context appContext;

    public static synchronized void a(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }

    public static synchronized Context a() {
        return appContext;
    }
}
