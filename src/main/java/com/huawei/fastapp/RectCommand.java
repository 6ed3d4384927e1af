package com.huawei.fastapp;

import android.graphics.Path;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * rect(x, y, width, height): adds the rectangle to the current path as a closed subpath; the
 * current point becomes (x, y).
 */
public class RectCommand extends BaseCanvasOp {
    private final float x;

    private final float y;

    private final float width;

    private final float height;

    public RectCommand(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentPath == null) {
            return;
        }
        holder.currentPath.addRect(Math.min(x, x + width), Math.min(y, y + height),
                Math.max(x, x + width), Math.max(y, y + height), Path.Direction.CW);
        holder.currentPath.moveTo(x, y);
        holder.currentX = x;
        holder.currentY = y;
    }
}
