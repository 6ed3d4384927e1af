package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class BackgroundAttrHandler<T> {
    public void applyBackground(TextView arg0, Drawable arg1, String arg2) {
    }

}
