package com.huawei.fastapp;

import android.graphics.RectF;

public class CropWindowHelper {
    public CropWindowHelper(Object arg0, Object arg1) {
    }

    public CropWindowHelper(Object arg0, ResizeEdge arg1) {
    }

    public CropWindowHelper(ResizeEdge arg0, Object arg1) {
    }

    public CropWindowHelper(ResizeEdge arg0, ResizeEdge arg1) {
    }

    public CropWindowHelper() {
    }

    public void adjust(float arg0, float arg1, RectF arg2) {
    }

    void moveWindow(float arg0, float arg1, RectF arg2) {
    }

}
