package com.huawei.fastapp;

import android.graphics.Bitmap;

public class ColorParser {
    public static Bitmap decodeBitmap(String arg0) {
        return null;
    }

    public static int parseColor(String arg0) {
        return 0;
    }

    public static int parseColor(String arg0, int arg1) {
        return 0;
    }

    public static Integer parseColorOrNull(String arg0) {
        return null;
    }

}
