package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class ResourceColorUtils {
    public static ColorStateList getColorStateList(Context arg0, TypedArray arg1, int arg2) {
        return null;
    }

}
