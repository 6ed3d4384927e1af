/*
 * Pads a list container above and below when the font scale is exactly one of three large scales,
 * reading the pixel size from a matching dimension resource; any other scale logs a warning and
 * leaves the padding untouched.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Applies vertical list padding for large font scales.
 */
public class LargeFontsUtils {
    private static final String TAG = "LargeFontsUtils";
    private static final float LARGE_FONT_SCALE_1 = 1.75f;
    private static final float LARGE_FONT_SCALE_2 = 2.0f;
    private static final float LARGE_FONT_SCALE_3 = 3.2f;

    /**
     * applyLargeFontPadding
     *
     * @param context context used to read the dimensions
     * @param container view to pad
     * @param fontScale current font scale
     */
    public static void applyLargeFontPadding(Context context, View container, float fontScale) {
        if (context == null || container == null) {
            return;
        }
        int fontImage = 0;
        int padding = 0;
        // Float.compare gives an exact match, so 1.75 selects list_padding_large_fonts_1, while a
        // nearby value such as 1.8 matches no branch and returns early.
        if (Float.compare(fontScale, LARGE_FONT_SCALE_1) == 0){//float is not good in ==
            // padding holds the dimension resource id; fontImage gets its size in pixels.
            padding = com.alibaba.weex.R.dimen.list_padding_large_fonts_1;
            fontImage = context.getResources().getDimensionPixelSize(padding);
        }else if (Float.compare(fontScale, LARGE_FONT_SCALE_2) == 0){
            padding = com.alibaba.weex.R.dimen.list_padding_large_fonts_2;
            fontImage = context.getResources().getDimensionPixelSize(padding);
        }else if(Float.compare(fontScale, LARGE_FONT_SCALE_3) == 0){
            padding = com.alibaba.weex.R.dimen.list_padding_large_fonts_3;
            fontImage = context.getResources().getDimensionPixelSize(padding);
        }else{
            FastLogUtils.w(TAG, "not large fonts");
            return;
        }
        // Start and end padding are kept; top and bottom both receive the same pixel size.
        container.setPadding(container.getPaddingStart(), fontImage, container.getPaddingEnd(), fontImage);
    }
}
