package com.huawei.fastapp;

import android.content.Context;

public class QuickCardPlatformInitializer {
    public static boolean init(Context arg0) {
        return false;
    }

    public static void registerErrorPrinter(LogPrinter arg0) {
    }

    public static void registerLogPrinter(LogPrinter arg0) {
    }

}
