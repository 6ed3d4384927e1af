package com.huawei.fastapp;

import android.content.Context;

public class WalletChecks {
    public static int getOnlinePayStatus(Context arg0) {
        return 0;
    }

    public static boolean isApiSupported(Context arg0, String arg1, long arg2) {
        return false;
    }

    public static boolean isInstalled(Context arg0, String arg1) {
        return false;
    }

}
