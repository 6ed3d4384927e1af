/*
 * Records one canvas arc call; when replayed, it appends the arc to the holder's current path and
 * moves the holder's current point to the arc's end.
 */
package com.huawei.fastapp;

import android.graphics.RectF;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * arc(x, y, r, startAngle, endAngle, counterclockwise), angles in radians: a line from the current point to the
 * arc's start, then the arc, added to the current path.
 */
public class ArcCommand extends BaseCanvasOp {
    private static final double FULL_CIRCLE = 2 * Math.PI;

    private final float x;

    private final float y;

    private final float radius;

    private final float startAngle;

    private final float endAngle;

    private final boolean counterclockwise;

    public ArcCommand(float x, float y, float radius, float startAngle, float endAngle, Boolean counterclockwise) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        // A missing flag (null) draws clockwise.
        this.counterclockwise = counterclockwise != null && counterclockwise;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (radius < 0 || holder.currentPath == null) {
            return;
        }
        double sweep = endAngle - startAngle;
        // Clockwise sweeps are made to lie in (0, 2π], capped at one full turn; for example start
        // 0 and end -π/2 give -π/2 % 2π + 2π = 3π/2, the long way round, 270 degrees.
        if (!counterclockwise) {
            if (sweep >= FULL_CIRCLE) {
                sweep = FULL_CIRCLE;
            } else if (sweep < 0) {
                sweep = sweep % FULL_CIRCLE + FULL_CIRCLE;
            }
        } else {
            // Counterclockwise sweeps are mirrored into [-2π, 0): start 0 and end π/2 give π/2 %
            // 2π - 2π = -3π/2.
            if (sweep <= -FULL_CIRCLE) {
                sweep = -FULL_CIRCLE;
            } else if (sweep > 0) {
                sweep = sweep % FULL_CIRCLE - FULL_CIRCLE;
            }
        }
        RectF oval = new RectF(x - radius, y - radius, x + radius, y + radius);
        float startDegrees = (float) Math.toDegrees(startAngle);
        float sweepDegrees = (float) Math.toDegrees(sweep);
        if (Math.abs(sweepDegrees) >= 360f) {
            // a whole circle in two halves, as one 360 degree arc may come out empty
            holder.currentPath.arcTo(oval, startDegrees, sweepDegrees / 2, false);
            holder.currentPath.arcTo(oval, startDegrees + sweepDegrees / 2, sweepDegrees / 2, false);
        } else {
            holder.currentPath.arcTo(oval, startDegrees, sweepDegrees, false);
        }
        // The current point comes from the normalized sweep, not endAngle, so it lands where the
        // drawn arc actually stops.
        double end = startAngle + sweep;
        holder.currentX = (float) (x + radius * Math.cos(end));
        holder.currentY = (float) (y + radius * Math.sin(end));
    }
}
