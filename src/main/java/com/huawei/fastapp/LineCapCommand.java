/*
 * Canvas command that sets the stroke paint's line cap from CanvasModule's number.
 */
package com.huawei.fastapp;

import android.graphics.Paint;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * lineCap as CanvasModule numbers it: 1 butt, 2 round, 3 square.
 */
public class LineCapCommand extends BaseCanvasOp {
    private final int type;

    public LineCapCommand(int type) {
        this.type = type;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        // With no stroke paint there is nothing to set.
        if (holder.strokePaint == null) {
            return;
        }
        // 2 gives ROUND and 3 gives SQUARE; 1 and any other number give BUTT.
        holder.strokePaint.setStrokeCap(type == 2 ? Paint.Cap.ROUND : type == 3 ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
    }
}
