package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DialogInsetUtils {
    public static Rect getDialogBackgroundInsets(Context arg0, int arg1, int arg2) {
        return null;
    }

    public static Drawable insetDrawable(Drawable arg0, Rect arg1) {
        return null;
    }

}
