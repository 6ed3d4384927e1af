/*
 * Provides a static ImageView tint hook whose empty body leaves the view unchanged.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public class ImageViewSkinMethods {
    public static void applyTint(ImageView view, ColorStateList colorStateList) {
    }

}
