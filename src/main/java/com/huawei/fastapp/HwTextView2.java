package com.huawei.fastapp;

import android.content.Context;

public class HwTextView2 {
    private int gravity;

    public HwTextView2(Context arg0) {
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextSize(int arg0, int arg1) {
    }

}
