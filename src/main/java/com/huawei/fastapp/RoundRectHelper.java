package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Holds the drawer that draws rounded rectangles; the platform delegate installs it.
 */
public class RoundRectHelper {
    public interface RoundRectDrawer {
        void drawRoundRect(Canvas canvas, RectF rect, float radius, Paint paint);
    }

    public static RoundRectDrawer drawer;

}
