/*
 * A canvas operation that, when drawn, scales the holder's current canvas by the stored factors.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * scale(x, y) of the canvas.
 */
public class ScaleCommand extends BaseCanvasOp {
    private final float scaleX;

    private final float scaleY;

    public ScaleCommand(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        // With no current canvas the command does nothing rather than failing.
        if (holder.currentCanvas != null) {
            holder.currentCanvas.scale(scaleX, scaleY);
        }
    }
}
