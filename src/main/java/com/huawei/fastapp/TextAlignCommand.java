/*
 * Converts the canvas text-align code to a Paint.Align on each draw, then sets it on whichever of
 * the holder's fill and stroke paints exist.
 */
package com.huawei.fastapp;

import android.graphics.Paint;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * textAlign as CanvasModule passes it: 1 left, 2 center, 3 right, on both paints.
 */
public class TextAlignCommand extends BaseCanvasOp {
    private static final int ALIGN_CENTER = 2;

    private static final int ALIGN_RIGHT = 3;

    private final int alignType;

    public TextAlignCommand(int alignType) {
        this.alignType = alignType;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        // Any code other than 2 or 3, including 1 and unknown values, gives LEFT; for example, 3
        // gives RIGHT.
        Paint.Align align = alignType == ALIGN_CENTER ? Paint.Align.CENTER
                : alignType == ALIGN_RIGHT ? Paint.Align.RIGHT : Paint.Align.LEFT;
        if (holder.fillPaint != null) {
            holder.fillPaint.setTextAlign(align);
        }
        if (holder.strokePaint != null) {
            holder.strokePaint.setTextAlign(align);
        }
    }
}
