/*
 * Canvas command that sets the stroke paint's line join from CanvasModule's number.
 */
package com.huawei.fastapp;

import android.graphics.Paint;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * lineJoin as CanvasModule numbers it: 1 bevel, 2 round, 3 miter.
 */
public class LineJoinCommand extends BaseCanvasOp {
    private final int type;

    public LineJoinCommand(int type) {
        this.type = type;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.strokePaint == null) {
            return;
        }
        // 1 gives BEVEL and 2 gives ROUND; 3 and any other number give MITER.
        holder.strokePaint.setStrokeJoin(type == 1 ? Paint.Join.BEVEL : type == 2 ? Paint.Join.ROUND : Paint.Join.MITER);
    }
}
