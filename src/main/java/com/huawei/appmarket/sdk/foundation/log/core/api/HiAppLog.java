/*
 * Passes each level call to the common Log under the same tag. A null message becomes an empty
 * string, so the underlying logger never receives null as the message.
 */
package com.huawei.appmarket.sdk.foundation.log.core.api;

import com.huawei.appgallery.log.Log;

/**
 * Static logger of the store SDK, writing through the common log.
 */
public final class HiAppLog {
    private HiAppLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "" : msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "" : msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg == null ? "" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "" : msg);
    }
}
