/*
 * Passes JS log lines to logcat under the same tag: only the "jsLog" tag, only non-null messages,
 * and never messages starting with "[JS Framework]".
 */
package com.huawei.fastapp.utils;

import android.util.Log;

import com.taobao.weex.utils.LogLevel;

/**
 * Forwards js logs (except JS Framework logs) to logcat.
 */
public class FastDebugUtils {
    public static void log(LogLevel level, String tag, String msg, Throwable tr) {
        if ("jsLog".equals(tag) && msg != null && !msg.startsWith("[JS Framework]")) {
            switch (level) {
                case INFO:
                // LOG shares the info level with INFO. Any other level falls to default and is
                // dropped.
                case LOG:
                    Log.i(tag, msg);
                    break;
                case DEBUG:
                    Log.d(tag, msg);
                    break;
                case WARN:
                    Log.w(tag, msg);
                    break;
                case ERROR:
                    Log.e(tag, msg);
                    break;
                default:
                    break;
            }
        }
    }
}
