/*
 * Canvas command that draws a text at a point with the holder's stroke paint, squeezing it
 * horizontally when it is wider than textSize.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;

public class TextOperation extends BaseCanvasOp {
    private final String text;
    private final float pointX;
    private final float pointY;
    private final float textSize;

    public TextOperation(String text, float pointX, float pointY, float textSize) {
        this.text = text;
        this.pointX = pointX;
        this.pointY = pointY;
        this.textSize = textSize;
    }

    @Override
    public void drawTo(CanvasDrawHolder drawHolder) {
        // Nothing is drawn when textSize is not positive. Example: a limit of 50 and a measured
        // width of 100 give a scale of 0.5; text narrower than the limit keeps scale 1.
        if (!(textSize <= 0)) {
            if (!CanvasUtils.floatsEqual(textSize, Float.MIN_VALUE)) {
                float textScaleX = textSize / drawHolder.fillPaint.measureText(text);
                if (textScaleX > 0 && textScaleX < 1) {
                    drawHolder.strokePaint.setTextScaleX(textScaleX);
                }
            }
            drawHolder.currentCanvas.drawText(text, pointX, pointY, drawHolder.strokePaint);
        }
        // Reset on every call, so the squeeze does not carry over to later draws with the same
        // paint.
        drawHolder.strokePaint.setTextScaleX(1.0f);
    }
}
