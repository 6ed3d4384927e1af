package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

public class SafeLog {
    public static void e(String arg0, String arg1, boolean arg2) {
    }

    public static void error(String arg0, String arg1) {
        FastLogUtils.e(arg0, arg1);
    }

}
