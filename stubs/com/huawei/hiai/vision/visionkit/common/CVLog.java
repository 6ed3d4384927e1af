// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.common.CVLog, the vision kit's log.
package com.huawei.hiai.vision.visionkit.common;

import android.util.Log;

public final class CVLog {
    private static final String PREFIX = "CV_";

    private CVLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
