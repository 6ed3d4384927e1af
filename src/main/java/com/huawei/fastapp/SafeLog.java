/*
 * Two static logging calls; only error writes, through FastLogUtils.e.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

public class SafeLog {
    public static void e(String tag, String message, boolean isNeedProguard) {
    }

    public static void error(String tag, String message) {
        FastLogUtils.e(tag, message);
    }

}
