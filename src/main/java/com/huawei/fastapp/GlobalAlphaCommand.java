/*
 * Canvas operation that stores a clamped global alpha in the holder and rescales the alpha of
 * whichever fill and stroke paints exist.
 */
package com.huawei.fastapp;

import android.graphics.Color;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * globalAlpha (0..1): kept by the holder (0..255) and applied to both paints' colors.
 */
public class GlobalAlphaCommand extends BaseCanvasOp {
    private final float alpha;

    public GlobalAlphaCommand(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        // Clamps first, so 1.5 gives 255, and 0.5 gives round(127.5) = 128.
        holder.globalAlpha = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        if (holder.fillPaint != null) {
            // Starts from the color's alpha, not the paint's current alpha, so repeated commands
            // don't compound: 200 * 128 / 255 = 100 with integer division.
            holder.fillPaint.setAlpha(Color.alpha(holder.fillColor) * holder.globalAlpha / 255);
        }
        if (holder.strokePaint != null) {
            holder.strokePaint.setAlpha(Color.alpha(holder.strokeColor) * holder.globalAlpha / 255);
        }
    }
}
