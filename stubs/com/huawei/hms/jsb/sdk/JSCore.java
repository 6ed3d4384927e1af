// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.JSCore, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.sdk;

import android.content.Context;

public class JSCore {
    public static void invoke(String a0, String a1, String a2, String a3) {
    }

    public static void notifyInvokeAsyncResult(String a0, String a1, String a2) {
    }

    public static String getJSBModule() {
        return null;
    }

    public static String reInitJSBFramework(Context a0) {
        return null;
    }
}
