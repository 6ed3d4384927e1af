package com.huawei.fastapp;

import android.graphics.RectF;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;

/**
 * arcTo(x1, y1, x2, y2, radius): a line from the current point to where the circle of the radius
 * touches the line towards (x1, y1), then the arc to where it touches the line from (x1, y1) to
 * (x2, y2). Collinear points or a zero radius give a line to (x1, y1).
 */
public class ArcToCommand extends BaseCanvasOp {
    private final float x1;

    private final float y1;

    private final float x2;

    private final float y2;

    private final float radius;

    public ArcToCommand(float x1, float y1, float x2, float y2, float radius) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.radius = radius;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentPath == null || radius < 0) {
            return;
        }
        if (holder.currentPath.isEmpty()) {
            holder.currentPath.moveTo(x1, y1);
            holder.currentX = x1;
            holder.currentY = y1;
        }
        double ax = holder.currentX - x1;
        double ay = holder.currentY - y1;
        double bx = x2 - x1;
        double by = y2 - y1;
        double lenA = Math.hypot(ax, ay);
        double lenB = Math.hypot(bx, by);
        double cross = ax * by - ay * bx;
        if (radius == 0 || lenA == 0 || lenB == 0 || Math.abs(cross) < 1e-6) {
            holder.currentPath.lineTo(x1, y1);
            holder.currentX = x1;
            holder.currentY = y1;
            return;
        }
        ax /= lenA;
        ay /= lenA;
        bx /= lenB;
        by /= lenB;
        double angle = Math.acos(Math.max(-1d, Math.min(1d, ax * bx + ay * by)));
        double tangentDistance = radius / Math.tan(angle / 2);
        double startX = x1 + ax * tangentDistance;
        double startY = y1 + ay * tangentDistance;
        double endX = x1 + bx * tangentDistance;
        double endY = y1 + by * tangentDistance;
        double bisectX = ax + bx;
        double bisectY = ay + by;
        double bisectLen = Math.hypot(bisectX, bisectY);
        double centerDistance = radius / Math.sin(angle / 2);
        double centerX = x1 + bisectX / bisectLen * centerDistance;
        double centerY = y1 + bisectY / bisectLen * centerDistance;
        double startAngle = Math.toDegrees(Math.atan2(startY - centerY, startX - centerX));
        double endAngle = Math.toDegrees(Math.atan2(endY - centerY, endX - centerX));
        double sweep = endAngle - startAngle;
        // the arc is the short way round, turning as the corner turns
        if (cross > 0) {
            if (sweep > 0) {
                sweep -= 360;
            }
        } else if (sweep < 0) {
            sweep += 360;
        }
        holder.currentPath.lineTo((float) startX, (float) startY);
        RectF oval = new RectF((float) (centerX - radius), (float) (centerY - radius),
                (float) (centerX + radius), (float) (centerY + radius));
        holder.currentPath.arcTo(oval, (float) startAngle, (float) sweep, false);
        holder.currentX = (float) endX;
        holder.currentY = (float) endY;
    }
}
