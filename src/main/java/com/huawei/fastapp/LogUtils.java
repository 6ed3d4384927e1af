package com.huawei.fastapp;

import android.content.Context;
import java.util.List;

public class LogUtils {
    public static void closeQuietly(Object arg0) {
    }

    public static String getProcessName(Context arg0) {
        return null;
    }

    public static boolean isEmpty(List<FastAppLogFileAdapter.LogEntry> arg0) {
        return false;
    }

}
