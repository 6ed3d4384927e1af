package com.huawei.fastapp;

import android.graphics.Typeface;

public class TypefaceCreatorBase {
    public Typeface createTypeface(Object arg0) {
        return null;
    }

}
