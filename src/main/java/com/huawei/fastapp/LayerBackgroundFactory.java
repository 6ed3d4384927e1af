package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The layered background of text views (background under border), as BorderDrawableFactory makes
 * it for every card view.
 */
public class LayerBackgroundFactory {
    public static Drawable createBackground(Context context) {
        return BorderDrawableFactory.createDefaultBackground(context);
    }

}
