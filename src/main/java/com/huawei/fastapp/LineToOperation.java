/*
 * Canvas command that extends the holder's current path with a straight line to a fixed point and
 * records that point as the holder's current position.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

public class LineToOperation extends BaseCanvasOp {
    private final float pointX;
    private final float pointY;

    public LineToOperation(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    @Override
    public void drawTo(CanvasDrawHolder drawHolder) {
        drawHolder.currentX = pointX;
        drawHolder.currentY = pointY;
        drawHolder.currentPath.lineTo(pointX, pointY);
    }
}
