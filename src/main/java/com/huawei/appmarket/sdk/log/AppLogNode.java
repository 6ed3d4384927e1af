/*
 * Adapts the LogNode interface to HiAppLogger, so each println call becomes a tagged record whose
 * level follows the Android priority.
 */
package com.huawei.appmarket.sdk.log;

import android.content.Context;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

public class AppLogNode implements LogNode {
    @Override
    public void init(Context context, LogParam logParam) {

    }

    @Override
    public void println(String tag, int priority, String logTag, String message, Throwable throwable) {
        if (logTag == null) {
            logTag = "";
        }
        // A null message is dropped before any record is built, while a null logTag becomes an
        // empty tag.
        if (message == null) {
            return;
        }
        // The helper names differ from the levels they produce: INFO goes through error to an INFO
        // record, WARN through info2 to a WARN record, and ERROR through warn2 to an ERROR record;
        // any other priority, such as ASSERT, is dropped.
        switch (priority) {
            case Log.DEBUG:
            case Log.VERBOSE:
                HiAppLogger.debug2(logTag, message);
                break;
            case Log.INFO:
                HiAppLogger.error(logTag, message);
                break;
            case Log.WARN:
                HiAppLogger.info2(logTag, message);
                break;
            case Log.ERROR:
                HiAppLogger.warn2(logTag, message);
                break;
            default:
                break;
        }
    }
}
