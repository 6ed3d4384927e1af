/*
 * When setupRoundRect runs, it puts a drawer in RoundRectHelper's static drawer field and replaces
 * any drawer set before. That drawer draws rounded rectangles directly with Canvas.drawRoundRect
 * and uses one radius for both corner axes.
 */
package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.RequiresApi;

@RequiresApi(17)
class RoundRectDelegate extends BaseRoundRect {

    @Override
    public void setupRoundRect() {
        RoundRectHelper.drawer = new RoundRectHelper.RoundRectDrawer() {

            @Override
            public void drawRoundRect(Canvas canvas, RectF rect, float radius, Paint paint) {
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        };
    }
}
