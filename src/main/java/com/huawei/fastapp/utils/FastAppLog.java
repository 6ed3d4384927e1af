/*
 * Logging facade whose overloads fill in an empty component and a null throwable, then funnel into
 * print, which prefixes the component and hands the message to an injected LogPrinter under one
 * fixed tag. Nothing is printed until setLogger supplies a printer. logJs is a separate path that
 * writes JavaScript log text through WXLogUtils, and only in the APK loader environment.
 */
package com.huawei.fastapp.utils;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.commons.adapter.LogPrinter;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

public class FastAppLog {
    private static final String TAG = "FastAPP";

    /**
     * Stays null until setLogger is called; print drops every message while it is null.
     */
    private static LogPrinter logger;

    /**
     * The last printer set replaces any earlier one, and passing null silences all further output
     * from print.
     */
    public static void setLogger(LogPrinter printer) {
        logger = printer;
    }

    /**
     * Overloads without a component pass an empty string, which print treats as no prefix.
     */
    public static void error(String msg) {
        error("", msg, null);
    }

    public static void info(String msg) {
        info("", msg, null);
    }

    public static void warn(String msg) {
        warn("", msg, null);
    }

    public static void debug(String msg) {
        debug("", msg, null);
    }

    public static void error(String msg, Throwable tr) {
        error("", msg, tr);
    }

    public static void info(String msg, Throwable tr) {
        info("", msg, tr);
    }

    public static void warn(String msg, Throwable tr) {
        warn("", msg, tr);
    }

    public static void debug(String msg, Throwable tr) {
        debug("", msg, tr);
    }

    public static void error(String component, String msg) {
        error(component, msg, null);
    }

    public static void info(String component, String msg) {
        info(component, msg, null);
    }

    public static void warn(String component, String msg) {
        warn(component, msg, null);
    }

    public static void debug(String component, String msg) {
        debug(component, msg, null);
    }

    public static void error(String component, String msg, Throwable tr) {
        print(Log.ERROR, component, msg, tr);
    }

    public static void info(String component, String msg, Throwable tr) {
        print(Log.INFO, component, msg, tr);
    }

    public static void warn(String component, String msg, Throwable tr) {
        print(Log.WARN, component, msg, tr);
    }

    public static void debug(String component, String msg, Throwable tr) {
        print(Log.DEBUG, component, msg, tr);
    }

    /**
     * level is an android.util.Log priority constant, passed unchanged to the printer.
     */
    private static void print(int level, String component, String message, Throwable tr) {
        // A null message is dropped even when a throwable is supplied.
        if (message == null) {
            return;
        }

        // Component "Router" with message "start" becomes "[Router] start"; a null or empty
        // component leaves the message unchanged.
        if (!TextUtils.isEmpty(component)) {
            message = "[" + component + "] " + message;
        }

        if (logger != null) {
            logger.print(level, TAG, message, tr);
        }
    }

    /**
     * Ignores the injected logger and always logs at error level through WXLogUtils, carrying the
     * requested level only as a text suffix.
     */
    public static void logJs(int logLevel, String text) {
        if (!WXEnvironment.isApkLoader()) {
            return;
        }

        String level;
        switch (logLevel) {
            case Log.DEBUG:
                level = "__DEBUG";
                break;

            case Log.INFO:
                level = "__INFO";
                break;

            case Log.WARN:
                level = "__WARN";
                break;

            case Log.ERROR:
                level = "__ERROR";
                break;

            // Any value other than the four handled priorities, such as Log.VERBOSE, maps to
            // "__LOG".
            default:
                level = "__LOG";
                break;
        }

        // logLevel Log.WARN with text "x" logs "x__WARN" under tag "jsLog".
        WXLogUtils.e("jsLog", text + level);
    }
}
