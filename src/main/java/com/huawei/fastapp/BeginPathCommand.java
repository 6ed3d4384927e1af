/*
 * Clears the holder's current path; a following bezierCurveTo then finds the path empty and starts
 * with a moveTo.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * beginPath(): empties the current path.
 */
public class BeginPathCommand extends BaseCanvasOp {
    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentPath != null) {
            holder.currentPath.reset();
        }
    }
}
