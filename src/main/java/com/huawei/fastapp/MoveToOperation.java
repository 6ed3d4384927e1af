/*
 * Canvas operation that starts a new subpath at (x, y) and records that point as the holder's
 * current position.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class MoveToOperation extends BaseCanvasOp {
    private final float x;
    private final float y;

    public MoveToOperation(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.currentX = x;
        holder.currentY = y;
        holder.currentPath.moveTo(x, y);
    }
}
