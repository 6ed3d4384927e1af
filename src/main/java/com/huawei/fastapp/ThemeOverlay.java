package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;

public class ThemeOverlay {
    public static Context wrap(Context arg0, AttributeSet arg1, int arg2, int arg3) {
        return null;
    }

}
