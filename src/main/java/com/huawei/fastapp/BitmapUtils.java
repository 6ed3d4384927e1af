package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    public static Bitmap drawableToBitmap(Drawable arg0) {
        return null;
    }

}
