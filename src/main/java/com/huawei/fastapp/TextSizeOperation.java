/*
 * Canvas operation that sets the fill paint's text size on the draw holder, which affects text
 * drawn afterwards.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class TextSizeOperation extends BaseCanvasOp {
    private final float textSize;

    public TextSizeOperation(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        holder.fillPaint.setTextSize(textSize);
    }
}
