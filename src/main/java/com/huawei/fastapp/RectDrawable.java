package com.huawei.fastapp;

import android.graphics.Canvas;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * Drawable drawing a rect
 */
public class RectDrawable extends BaseCanvasOp {
    private final float left;
    private final float top;
    private final float width;
    private final float height;

    /**
     * Constructor
     * 
     * @param left left
     * @param top top
     * @param width width
     * @param height height
     */
    public RectDrawable(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void drawTo(CanvasDrawHolder canvasHolder) {
        Canvas canvas = canvasHolder.currentCanvas;
        // drawRect takes edges, not size. Left 10 and width 30 give a right edge at 40.
        canvas.drawRect(left, top, left + width, top + height, canvasHolder.fillPaint);
        // The buffer layer is flushed after every rectangle.
        canvasHolder.flushBufferLayer();
    }
}
