// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.log.a (shrunk name, here a_2), the SDK logger, through android.util.Log.
package com.huawei.hms.support.log;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
