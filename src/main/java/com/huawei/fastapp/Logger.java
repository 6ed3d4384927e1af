package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

public class Logger {
    public static void info(String arg0, String arg1) {
        FastLogUtils.i(arg0, arg1);
    }

    public static boolean isDebugEnabled() {
        return false;
    }

    public static void trace(String arg0, String arg1) {
    }

    public static void traceLog(String arg0, String arg1) {
    }

    public static void verbose(String arg0, String arg1) {
        FastLogUtils.d(arg0, arg1);
    }

    public static void verboseLog(String arg0, String arg1) {
    }

    public static void warn(String arg0, String arg1) {
        FastLogUtils.w(arg0, arg1);
    }

    public static void warnLog(String arg0, String arg1) {
    }

}
