package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * bezierCurveTo(cp1x, cp1y, cp2x, cp2y, x, y): a cubic curve from the current point (the first
 * control point when the path is empty) to (x, y).
 */
public class BezierCurveCommand extends BaseCanvasOp {
    private final float cp1x;

    private final float cp1y;

    private final float cp2x;

    private final float cp2y;

    private final float x;

    private final float y;

    public BezierCurveCommand(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
        this.cp1x = cp1x;
        this.cp1y = cp1y;
        this.cp2x = cp2x;
        this.cp2y = cp2y;
        this.x = x;
        this.y = y;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentPath == null) {
            return;
        }
        if (holder.currentPath.isEmpty()) {
            holder.currentPath.moveTo(cp1x, cp1y);
        }
        holder.currentPath.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
        holder.currentX = x;
        holder.currentY = y;
    }
}
