package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import com.alibaba.fastjson.JSONException;

public class Logger4 {
    public static void d(String arg0, String arg1) {
        FastLogUtils.d(arg0, arg1);
    }

    public static void debug(String arg0, String arg1) {
        FastLogUtils.d(arg0, arg1);
    }

    public static void e(String arg0, String arg1) {
        FastLogUtils.e(arg0, arg1);
    }

    public static void e(String arg0, String arg1, JSONException arg2) {
        FastLogUtils.e(arg0, arg1, arg2);
    }

    public static void i(String arg0, String arg1) {
        FastLogUtils.i(arg0, arg1);
    }

    public static void info(String arg0, String arg1) {
        FastLogUtils.i(arg0, arg1);
    }

    public static void log(String arg0, String arg1) {
        FastLogUtils.d(arg0, arg1);
    }

    public static void print(String arg0) {
        FastLogUtils.i(arg0);
    }

    public static void verbose(String arg0, String arg1) {
        FastLogUtils.d(arg0, arg1);
    }

    public static void warn(String arg0, String arg1) {
        FastLogUtils.w(arg0, arg1);
    }

}
