// Stand-in for com.huawei.hiai.pdk.utils.HiAILog of the phone maker's HiAI SDK, which no registry
// serves: plain logging.
package com.huawei.hiai.pdk.utils;

import android.util.Log;

public final class HiAILog {
    private HiAILog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
