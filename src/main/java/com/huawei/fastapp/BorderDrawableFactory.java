package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BorderDrawableFactory {
    public static <T> BorderDrawable createBorderDrawable(T arg0, ComponentHolder arg1) {
        return null;
    }

    public static Drawable createDefaultBackground(Context arg0) {
        return null;
    }

}
