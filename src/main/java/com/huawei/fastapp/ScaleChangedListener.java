package com.huawei.fastapp;

public class ScaleChangedListener {
    public void close() {
    }

    public void cubicTo(float arg0, float arg1, float arg2, float arg3) {
    }

    public void moveTo(float arg0, float arg1) {
    }

    public void quadTo(float arg0, float arg1, float arg2) {
    }

}
