/*
 * Holds a fixed x and y offset and, when drawn, shifts the holder's current canvas by them.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * translate(x, y) of the canvas.
 */
public class TranslateCommand extends BaseCanvasOp {
    private final float x;

    private final float y;

    public TranslateCommand(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        // When there is no current canvas, drawing is a no-op rather than throwing.
        if (holder.currentCanvas != null) {
            holder.currentCanvas.translate(x, y);
        }
    }
}
