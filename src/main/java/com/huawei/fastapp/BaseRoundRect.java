/*
 * Hooks for drawing rounded rectangles; both methods here have empty bodies and draw nothing.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BaseRoundRect {
    public void drawRoundRect(Canvas canvas, RectF rect, float radius, Paint paint) {
    }

    public void setupRoundRect() {
    }

}
