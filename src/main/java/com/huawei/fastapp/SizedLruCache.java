package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public class SizedLruCache<T0, T1> {
    public SizedLruCache(int arg0) {
    }

    public Typeface get(String arg0) {
        return null;
    }

    public void put(String arg0, Object arg1) {
    }

    public int sizeOf(String arg0, Bitmap arg1) {
        return 0;
    }

}
