/*
 * Canvas command that clears a rectangle to transparent when drawn and can tell whether that
 * rectangle covers a whole view.
 */
package com.huawei.fastapp;

import android.graphics.Color;
import android.graphics.PorterDuff;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.view.canvas.CanvasView;

/**
 * clearRect(x, y, width, height): makes the rectangle transparent.
 */
public class ClearRectCommand extends BaseCanvasOp {
    private final float x;

    private final float y;

    private final float width;

    private final float height;

    public ClearRectCommand(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * True when the rectangle covers the whole view, so that nothing drawn before stays visible.
     */
    public boolean clearsCanvas(CanvasView view) {
        return view != null && x <= 0 && y <= 0 && x + width >= view.getWidth() && y + height >= view.getHeight();
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentCanvas == null) {
            return;
        }
        // Save and restore keep the clip from limiting later commands drawn on the same canvas.
        holder.currentCanvas.save();
        // min and max normalise a negative size: x 10 with width -4 clips from 6 to 10.
        holder.currentCanvas.clipRect(Math.min(x, x + width), Math.min(y, y + height),
                Math.max(x, x + width), Math.max(y, y + height));
        // CLEAR mode wipes the pixels inside the clip rather than painting over them.
        holder.currentCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        holder.currentCanvas.restore();
    }
}
