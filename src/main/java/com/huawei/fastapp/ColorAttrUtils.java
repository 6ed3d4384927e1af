package com.huawei.fastapp;

import android.content.Context;

public class ColorAttrUtils {
    public static int resolveColor(Context arg0, int arg1, String arg2) {
        return 0;
    }

}
