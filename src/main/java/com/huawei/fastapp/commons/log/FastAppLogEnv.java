/*
 * Gives the lowest Android log priority to print natively: VERBOSE when the APK is debuggable,
 * otherwise ASSERT, so almost nothing is printed.
 */
package com.huawei.fastapp.commons.log;

import com.taobao.weex.WXEnvironment;

/**
 * 打印日志环境
 */
public class FastAppLogEnv {
    public static int getNativeMinLogLevel() {
        if (!WXEnvironment.isApkDebugable()) {
            return android.util.Log.ASSERT;
        } else {
            return android.util.Log.VERBOSE;
        }
    }
}
