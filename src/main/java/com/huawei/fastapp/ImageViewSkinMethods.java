package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public class ImageViewSkinMethods {
    public static void applyTint(ImageView arg0, ColorStateList arg1) {
    }

}
