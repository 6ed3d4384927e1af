// Stand-in for com.huawei.petalpaysdk.util.LogUtil of the phone maker's pay SDK (petalpay), which no registry serves.
// Plain logging.
package com.huawei.petalpaysdk.util;

import android.util.Log;

/**
 * Logging of the pay SDK. The last flag marks lines that may carry private data; those are not
 * written.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void info(String tag, String msg, boolean isPrivate) {
        if (!isPrivate) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, Throwable throwable, boolean isPrivate) {
        if (!isPrivate) {
            Log.e(tag, String.valueOf(msg), throwable);
        }
    }
}
