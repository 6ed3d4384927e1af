package com.huawei.fastapp.app.tv.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Clips a view's drawing to a rounded rectangle of the view's size.
 */
public class RoundCornerClipper {
    /**
     * Corner radius in pixels used when none is given.
     */
    private static final float DEFAULT_RADIUS = 16f;

    private final Path clipPath = new Path();

    private final RectF rect = new RectF();

    private float radius = DEFAULT_RADIUS;

    public void setRadius(float radius) {
        this.radius = radius;
        rebuild();
    }

    /**
     * Sets the size of the area to round; called after each layout.
     */
    public void setSize(int width, int height) {
        rect.set(0, 0, width, height);
        rebuild();
    }

    /**
     * Saves the canvas state and clips it to the rounded area; the caller restores the canvas
     * after drawing.
     */
    public void applyClip(Canvas canvas) {
        canvas.save();
        if (!rect.isEmpty()) {
            canvas.clipPath(clipPath);
        }
    }

    private void rebuild() {
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }
}
