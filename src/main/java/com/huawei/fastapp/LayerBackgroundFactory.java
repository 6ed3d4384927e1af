package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class LayerBackgroundFactory {
    public static Drawable createBackground(Context arg0) {
        return null;
    }

}
