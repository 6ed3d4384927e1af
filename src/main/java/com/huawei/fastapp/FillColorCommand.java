package com.huawei.fastapp;

import android.graphics.Color;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * fillStyle as a color: the fill paint takes it (shader cleared), its alpha scaled by the global alpha.
 */
public class FillColorCommand extends BaseCanvasOp {
    private final int color;

    public FillColorCommand(int color) {
        this.color = color;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.fillColor = color;
        if (holder.fillPaint != null) {
            holder.fillPaint.setShader(null);
            holder.fillPaint.setColor(color);
            holder.fillPaint.setAlpha(Color.alpha(color) * holder.globalAlpha / 255);
        }
    }
}
