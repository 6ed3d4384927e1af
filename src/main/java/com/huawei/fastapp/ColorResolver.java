package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class ColorResolver {
    public static ColorStateList resolve(Context arg0, TypedArray arg1, int arg2) {
        return null;
    }

}
