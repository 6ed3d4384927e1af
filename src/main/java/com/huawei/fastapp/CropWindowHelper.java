package com.huawei.fastapp;

import android.graphics.RectF;

public class CropWindowHelper {
    public CropWindowHelper(Object horizontalEdge, Object verticalEdge) {
    }

    public CropWindowHelper(Object horizontalEdge, ResizeEdge verticalEdge) {
    }

    public CropWindowHelper(ResizeEdge horizontalEdge, Object verticalEdge) {
    }

    public CropWindowHelper(ResizeEdge horizontalEdge, ResizeEdge verticalEdge) {
    }

    public CropWindowHelper() {
    }

    public void adjust(float x, float y, RectF hard) {
    }

    void moveWindow(float x, float y, RectF hard) {
    }

}
