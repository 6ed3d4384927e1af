package com.huawei.fastapp;

import android.content.Context;

public class DensityUtils {
    public static int dipToPx(Object arg0, float arg1) {
        return 0;
    }

    public static int dpToPx(Context arg0, float arg1) {
        return 0;
    }

}
