package com.huawei.fastapp;

import android.content.Context;

public class DensityUtils2 {
    public static float dpToPx(Context arg0, float arg1) {
        return 0f;
    }

}
