package com.huawei.fastapp;

import android.net.Uri;

public class ThirdAppOpenChecker {
    public static boolean isThirdAppOpen(Uri arg0) {
        return false;
    }

}
