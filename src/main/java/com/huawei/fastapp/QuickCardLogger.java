package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

public class QuickCardLogger {
    public static void debug(String arg0, String arg1) {
        FastLogUtils.d(arg0, arg1);
    }

    public static void error(String arg0) {
        FastLogUtils.e(arg0);
    }

    public static void error(String arg0, String arg1) {
        FastLogUtils.e(arg0, arg1);
    }

    public static void logToLoggers(int arg0, String arg1, String arg2) {
    }

    public static void warn(String arg0, String arg1) {
        FastLogUtils.w(arg0, arg1);
    }

}
