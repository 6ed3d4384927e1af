package com.huawei.fastapp;

import android.content.Context;
import com.huawei.fastapp.log.api.ILogAdapter;
import com.huawei.fastapp.log.api.LogConfigs;

public class LogConfig2 {
    public static void disableFileWrite() {
    }

    public static boolean enableFileWrite() {
        return false;
    }

    public static String getLogDirectory() {
        return null;
    }

    public static int getStackTraceDepth() {
        return 0;
    }

    public static int getStackTraceMinLevel() {
        return 0;
    }

    public static String getTag() {
        return null;
    }

    public static void init(ILogAdapter arg0) {
    }

    public static void init(Context arg0, LogConfigs arg1) {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isStackTraceEnabled() {
        return false;
    }

}
