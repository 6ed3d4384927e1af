/*
 * Sets a canvas linear gradient as the stroke paint's shader, which then colors strokes drawn with
 * that paint.
 */
package com.huawei.fastapp;

import android.graphics.Shader;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.view.canvas.LinearGradient;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * strokeStyle as a linear gradient: the stroke paint's shader (fill side: SetFillStyleLinearGradientAction).
 */
public class StrokeLinearGradientCommand extends BaseCanvasOp {
    private static final String TAG = "StrokeLinearGradient";

    private final LinearGradient gradient;

    public StrokeLinearGradientCommand(LinearGradient gradient) {
        this.gradient = gradient;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        // With no gradient or no stroke paint there is nothing to set, so the paint keeps its
        // current style.
        if (gradient == null || holder.strokePaint == null) {
            return;
        }
        try {
            // CLAMP repeats the end colors beyond the gradient line, so strokes past either end
            // take the nearest end color.
            Shader shader = new android.graphics.LinearGradient(gradient.mX, gradient.mY, gradient.mX1, gradient.mY1,
                    gradient.mColors, gradient.mPositions, Shader.TileMode.CLAMP);
            holder.strokePaint.setShader(shader);
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "Illegal argument : " + e.getMessage());
        }
    }
}
