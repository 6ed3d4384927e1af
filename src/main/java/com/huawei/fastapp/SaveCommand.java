/*
 * Saves the Android canvas state first, then the holder's own drawing state, as one step.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class SaveCommand extends BaseCanvasOp {
    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.currentCanvas.save();
        holder.saveState();
    }
}
