package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * rotate(angle): turns the canvas clockwise by the angle in radians.
 */
public class RotateCommand extends BaseCanvasOp {
    private final float angle;

    public RotateCommand(float angle) {
        this.angle = angle;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentCanvas != null) {
            holder.currentCanvas.rotate((float) Math.toDegrees(angle));
        }
    }
}
