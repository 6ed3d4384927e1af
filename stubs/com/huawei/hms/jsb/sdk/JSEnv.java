// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): sdk.JSEnv, the bridge's state.
package com.huawei.hms.jsb.sdk;

import android.content.Context;

public class JSEnv {
    public static volatile boolean isFrameworkInit;

    public static volatile boolean isJSBUpgrading;

    public static volatile Context cpContext;
}
