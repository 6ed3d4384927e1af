/*
 * Canvas command that sets or clears the dash effect on the stroke paint.
 */
package com.huawei.fastapp;

import android.graphics.DashPathEffect;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * setLineDash(pattern) with the lineDashOffset (both in px): strokes dashed, or solid for an empty pattern.
 */
public class LineDashCommand extends BaseCanvasOp {
    private final float[] pattern;

    private final float offset;

    public LineDashCommand(float[] pattern, float offset) {
        this.pattern = pattern;
        this.offset = offset;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.strokePaint == null) {
            return;
        }
        // DashPathEffect needs at least two intervals, so a null, empty or one-entry pattern
        // clears the effect and strokes draw solid; for example, {5} draws solid and {5, 3} draws
        // 5 px dashes with 3 px gaps.
        if (pattern == null || pattern.length < 2) {
            holder.strokePaint.setPathEffect(null);
        } else {
            holder.strokePaint.setPathEffect(new DashPathEffect(pattern, offset));
        }
    }
}
