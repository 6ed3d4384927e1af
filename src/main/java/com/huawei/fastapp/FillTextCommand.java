/*
 * Turns one fillText call into a canvas draw. It squeezes the shared fill paint horizontally when
 * the text is too wide, shifts y by the font metrics for the chosen baseline, draws the text, and
 * then restores the paint's horizontal scale.
 */
package com.huawei.fastapp;

import android.graphics.Paint;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * fillText(text, x, y, maxWidth): draws the text with the fill paint at (x, y) placed by the
 * holder's text baseline, squeezed to maxWidth when wider (Float.MIN_VALUE = no maximum).
 */
public class FillTextCommand extends BaseCanvasOp {
    private static final int BASELINE_TOP = 1;

    private static final int BASELINE_BOTTOM = 2;

    private static final int BASELINE_MIDDLE = 3;

    private static final int BASELINE_HANGING = 6;

    private static final int BASELINE_IDEOGRAPHIC = 7;

    private final String text;

    private final float x;

    private final float y;

    private final float maxWidth;

    public FillTextCommand(String text, Float x, Float y, Float maxWidth) {
        this.text = text;
        this.x = x == null ? 0f : x;
        this.y = y == null ? 0f : y;
        this.maxWidth = maxWidth == null ? Float.MIN_VALUE : maxWidth;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (text == null || holder.currentCanvas == null || holder.fillPaint == null) {
            return;
        }
        Paint paint = holder.fillPaint;
        // Text measuring 200 px with maxWidth 150 gives scaleX 0.75. Empty text measures 0, which
        // gives an infinite ratio that the range check skips.
        if (maxWidth > 0 && maxWidth != Float.MIN_VALUE) {
            float scaleX = maxWidth / paint.measureText(text);
            if (scaleX > 0 && scaleX < 1) {
                paint.setTextScaleX(scaleX);
            }
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineY = y;
        // Ascent is negative, so with ascent -20 and descent 5, top puts the baseline at y+20,
        // bottom at y-5 and middle at y+7.5. Any other code keeps y.
        switch (holder.textBaseline) {
            case BASELINE_TOP:
            case BASELINE_HANGING:
                baselineY = y - metrics.ascent;
                break;
            case BASELINE_BOTTOM:
            case BASELINE_IDEOGRAPHIC:
                baselineY = y - metrics.descent;
                break;
            case BASELINE_MIDDLE:
                baselineY = y - (metrics.ascent + metrics.descent) / 2;
                break;
            default:
                break;
        }
        holder.currentCanvas.drawText(text, x, baselineY, paint);
        // The fill paint is shared with later commands, so the squeeze must not outlive this draw.
        paint.setTextScaleX(1.0f);
    }
}
