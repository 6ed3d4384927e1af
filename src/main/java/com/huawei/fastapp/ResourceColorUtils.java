package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Reads a color state list attribute: a referenced color resource is loaded from the context (so
 * theme attributes in it resolve), any other value is read from the typed array.
 */
public class ResourceColorUtils {
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                try {
                    ColorStateList value = context.getColorStateList(resourceId);
                    if (value != null) {
                        return value;
                    }
                } catch (Resources.NotFoundException e) {
                    // fall back to the typed array's own value
                }
            }
        }
        return attributes.getColorStateList(index);
    }
}
