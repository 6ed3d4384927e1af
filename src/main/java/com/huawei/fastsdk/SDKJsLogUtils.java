/*
 * Forwards JavaScript log messages tagged "jsLog" to Android's Log under the same tag, dropping
 * those below a minimum level.
 */
package com.huawei.fastsdk;

import android.util.Log;

import com.taobao.weex.utils.LogLevel;

public class SDKJsLogUtils {
    /**
     * Starts at Log.ASSERT, above every level used below, so nothing prints until setMinLogLevel
     * lowers it; with WARN, for example, WARN and ERROR pass while INFO and DEBUG are dropped.
     */
    private static int minLogLevel = Log.ASSERT;
    private static final String TAG = "jsLog";


    private static boolean canLog(int logLevel) {
        return logLevel >= minLogLevel;
    }

    public static void log(LogLevel logLevel, String tag, String msg, Throwable throwable) {

        // Other tags, null messages and "[JS Framework]" messages are skipped, and the throwable
        // is never logged.
        if (!TAG.equals(tag) || msg == null || msg.startsWith("[JS Framework]")) {
            return;
        }
        switch (logLevel) {
            case INFO:
            // LOG is printed at INFO level.
            case LOG:
                if (canLog(Log.INFO)) {
                    Log.i(TAG, "" + msg);
                }
                break;
            case WARN:
                if (canLog(Log.WARN)) {
                    Log.w(TAG, "" + msg);
                }
                break;

            case ERROR:
                if (canLog(Log.ERROR)) {
                    Log.e(TAG, "" + msg);
                }
                break;

            case DEBUG:
                if (canLog(Log.DEBUG)) {
                    Log.d(TAG, "" + msg);
                }
                break;
            default:
        }
    }

    static void setMinLogLevel(int minLogLevel) {
        SDKJsLogUtils.minLogLevel = minLogLevel;
    }
}
