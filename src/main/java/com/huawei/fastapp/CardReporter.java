package com.huawei.fastapp;

import android.content.Context;

public class CardReporter {
    public static void reportDownload(Context arg0, long arg1, long arg2, int arg3, String arg4) {
    }

    public static void reportPreload(Context arg0, long arg1, long arg2, int arg3, String arg4) {
    }

}
