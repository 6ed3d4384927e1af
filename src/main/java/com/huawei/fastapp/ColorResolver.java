package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * Resolves a color state list attribute (see ResourceColorUtils).
 */
public class ColorResolver {
    public static ColorStateList resolve(Context context, TypedArray attributes, int index) {
        return ResourceColorUtils.getColorStateList(context, attributes, index);
    }
}
