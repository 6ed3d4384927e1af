package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Reports an internal failure of the logging facade (such as a marker factory that cannot be bound)
 * to the log, with its exception.
 */
public class ReportUtil {
    private static final String TAG = "ReportUtil";

    public static void report(String message, Exception exception) {
        FastLogUtils.e(TAG, message, exception);
    }
}
