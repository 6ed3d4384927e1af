/*
 * Routes log lines from the LogNode interface to AppLogger according to the Android log level;
 * init does nothing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.Log;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

/**
 * 通用日志节点的出口
 */
public class LogNodeAdapter implements LogNode {
    @Override
    public void init(Context context, LogParam param) {
    }

    @Override
    public void println(String processName, int level, String tag, String msg, Throwable tr) {
        // A null tag becomes empty and a null message drops the line; the throwable and process
        // name are not passed on.
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            return;
        }
        // VERBOSE and DEBUG both go to infoLog, and INFO goes to traceLog. Levels outside VERBOSE
        // to ERROR, such as ASSERT, are dropped.
        switch (level) {
            case Log.VERBOSE:
            case Log.DEBUG:
                AppLogger.infoLog(tag, msg);
                break;
            case Log.INFO:
                AppLogger.traceLog(tag, msg);
                break;
            case Log.WARN:
                AppLogger.warnLog(tag, msg);
                break;
            case Log.ERROR:
                AppLogger.errorLog(tag, msg);
                break;
            default:
                break;
        }
    }
}
