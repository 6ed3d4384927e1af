/*
 * Canvas operation that, when drawn, sets the stroke paint's miter limit to the value it was built
 * with.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * miterLimit of the stroke paint.
 */
public class MiterLimitCommand extends BaseCanvasOp {
    private final float limit;

    public MiterLimitCommand(float limit) {
        this.limit = limit;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        // Does nothing when the holder has no stroke paint.
        if (holder.strokePaint != null) {
            holder.strokePaint.setStrokeMiter(limit);
        }
    }
}
