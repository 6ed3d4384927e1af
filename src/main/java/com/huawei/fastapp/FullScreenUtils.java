package com.huawei.fastapp;

import android.content.Context;

public class FullScreenUtils {
    public static void hideSystemUi(Context arg0) {
    }

    public static boolean shouldHideSystemUi(Context arg0) {
        return false;
    }

    public static void showSystemUi(Context arg0) {
    }

    public static Context toActivity(Context arg0) {
        return null;
    }

    public static Context unwrapContext(Context arg0) {
        return null;
    }

}
