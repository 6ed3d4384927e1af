// Stands in for the maker's network framework: com.huawei.hms.framework.network.util.ContextUtil, the kit's app context.
package com.huawei.hms.framework.network.util;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static synchronized void setContext(Context value) {
        if (value != null) {
            context = value.getApplicationContext() == null ? value : value.getApplicationContext();
        }
    }

    public static synchronized Context getContext() {
        return context;
    }
}
