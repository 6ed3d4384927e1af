/*
 * Canvas operation that, when drawn to a CanvasDrawHolder, sets the stroke paint's width to the
 * value fixed at construction.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class StrokeWidthAction extends BaseCanvasOp {
    private final float strokeWidth;
    public StrokeWidthAction(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.strokePaint.setStrokeWidth(strokeWidth);
    }
}
