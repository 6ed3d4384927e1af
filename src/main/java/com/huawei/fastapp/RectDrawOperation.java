/*
 * Holds one rectangle given as position plus size and draws it onto the holder's current canvas
 * with the holder's strokePaint.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * 绘制矩形
 */
public class RectDrawOperation extends BaseCanvasOp {
    private final float mLeft;
    private final float mTop;
    private final float mWidth;
    private final float mHeight;

    public RectDrawOperation(float left, float top, float width, float height) {
        this.mLeft = left;
        this.mTop = top;
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public void drawTo(CanvasDrawHolder drawHolder) {
        Canvas mCanvas = drawHolder.currentCanvas;
        // Width and height become the right and bottom edges: left 10 and width 5 give right 15.
        mCanvas.drawRect(mLeft, mTop, mLeft + mWidth, mTop + mHeight, drawHolder.strokePaint);
    }
}
