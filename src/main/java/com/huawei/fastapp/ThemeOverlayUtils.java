package com.huawei.fastapp;

import android.content.Context;

public class ThemeOverlayUtils {
    public static Context wrap(Context arg0, Object arg1, int arg2, int arg3) {
        return null;
    }

}
