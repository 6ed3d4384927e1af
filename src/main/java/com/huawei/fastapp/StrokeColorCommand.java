package com.huawei.fastapp;

import android.graphics.Color;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * strokeStyle as a color: the stroke paint takes it (shader cleared), its alpha scaled by the global alpha.
 */
public class StrokeColorCommand extends BaseCanvasOp {
    private final int color;

    public StrokeColorCommand(int color) {
        this.color = color;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.strokeColor = color;
        if (holder.strokePaint != null) {
            holder.strokePaint.setShader(null);
            holder.strokePaint.setColor(color);
            holder.strokePaint.setAlpha(Color.alpha(color) * holder.globalAlpha / 255);
        }
    }
}
