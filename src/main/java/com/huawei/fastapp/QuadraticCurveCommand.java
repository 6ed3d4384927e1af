package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * quadraticCurveTo(cpx, cpy, x, y): a quadratic curve from the current point (the control point
 * when the path is empty) to (x, y).
 */
public class QuadraticCurveCommand extends BaseCanvasOp {
    private final float cpx;

    private final float cpy;

    private final float x;

    private final float y;

    public QuadraticCurveCommand(float cpx, float cpy, float x, float y) {
        this.cpx = cpx;
        this.cpy = cpy;
        this.x = x;
        this.y = y;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentPath == null) {
            return;
        }
        if (holder.currentPath.isEmpty()) {
            holder.currentPath.moveTo(cpx, cpy);
        }
        holder.currentPath.quadTo(cpx, cpy, x, y);
        holder.currentX = x;
        holder.currentY = y;
    }
}
