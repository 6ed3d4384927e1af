package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;

public class IconUtils {
    public static String bitmapToBase64(Context arg0, Bitmap arg1) {
        return null;
    }

    public static Bitmap createAppIcon(Context arg0, String arg1, int arg2) {
        return null;
    }

    public static Bitmap getBitmapFromUri(String arg0) {
        return null;
    }

    public static Bitmap roundBitmapStyled(Context arg0, String arg1, int arg2) {
        return null;
    }

}
