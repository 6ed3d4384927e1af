package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BaseRoundRect {
    public void drawRoundRect(Canvas arg0, RectF arg1, float arg2, Paint arg3) {
    }

    public void setupRoundRect() {
    }

}
