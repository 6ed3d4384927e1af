/*
 * Ignores the prebuilt line and logs tag and info at the given priority, adding the throwable's
 * stack trace after a newline. Null info without a throwable is sent as an empty string.
 */
package com.huawei.appgallery.log.nodes;

import android.content.Context;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

/**
 * Writes log lines to logcat.
 */
public class LogcatNode implements LogNode {
    @Override
    public void println(String buildLog, int level, String tag, String info, Throwable throwable) {
        String msg = info;
        if (throwable != null) {
            msg = info + '\n' + android.util.Log.getStackTraceString(throwable);
        }
        android.util.Log.println(level, tag, msg == null ? "" : msg);
    }

    @Override
    public void init(Context context, LogParam logParam) {
    }
}
