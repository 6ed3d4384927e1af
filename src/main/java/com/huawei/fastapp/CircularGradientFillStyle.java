/*
 * Sets a radial gradient as the shader of the canvas fill paint or stroke paint when a draw step
 * runs. If the second circle (mX1, mY1, mR1) is all zero, a plain RadialGradient from the first
 * circle is used. Otherwise the two-circle gradient is drawn into an off-screen bitmap the size of
 * the current canvas, and that bitmap is wrapped in a BitmapShader. The isFillStyle flag picks
 * which of the holder's paints gets the shader, and IllegalArgumentException from the graphics
 * classes is logged, not thrown.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.api.view.canvas.CircularGradient;
import com.huawei.fastapp.api.view.canvas.RadialGradientUtils;
import com.huawei.fastapp.utils.FastLogUtils;

public class CircularGradientFillStyle extends BaseCanvasOp {

    private static final String TAG = "CanvasSetFillStyleCircularGradient";
    private final CircularGradient gradient;
    private final boolean isFillStyle;

    public CircularGradientFillStyle(CircularGradient gradient, boolean isFillStyle) {
        this.gradient = gradient;
        this.isFillStyle = isFillStyle;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        try {
            // All three values must be exactly 0.0f to take the single-circle path; for example,
            // mX1 = 0, mY1 = 0, mR1 = 5 goes to the bitmap path instead.
            if (gradient.mX1 == 0.0f && gradient.mY1 == 0.0f && gradient.mR1 == 0.0f) {
                // RadialGradient throws IllegalArgumentException on bad input, such as a radius of
                // 0 or mismatched colors and positions lengths; the catch below logs it, and the
                // paint keeps its old shader.
                RadialGradient rg =
                        new RadialGradient(
                                gradient.mX, gradient.mY,
                                gradient.mR, gradient.mColors,
                                gradient.mPositions, Shader.TileMode.CLAMP);
                if (isFillStyle) {
                    holder.fillPaint.setShader(rg);
                } else {
                    holder.strokePaint.setShader(rg);
                }
            } else {
                Paint currentPaint = isFillStyle ? holder.fillPaint : holder.strokePaint;
                applyGradient(holder, currentPaint, this.gradient);
            }
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "Illegal argument : " + e.getMessage());
        }
    }

    /**
     * Apply gradient
     *
     * @param holder   CanvasDrawHolder
     * @param paint    paint for gradient
     * @param gradient gradient param
     */
    private void applyGradient(CanvasDrawHolder holder, Paint paint, CircularGradient gradient) {
        // The gradient is drawn in canvas coordinates onto a bitmap of the same size, so it lines
        // up with the canvas from its origin.
        int width = holder.currentCanvas.getWidth();
        int height = holder.currentCanvas.getHeight();

        // Bitmap.createBitmap rejects zero or negative sizes, so an unmeasured canvas falls back
        // to a fixed size; for example, 0 x 0 becomes 100 x 1.
        if (width <= 0) {
            width = 100;
        }

        if (height <= 0) {
            height = 1;
        }

        // With no colors or no positions, nothing is drawn and the paint keeps its previous
        // shader.
        if (gradient.mColors == null || gradient.mPositions == null) {
            return;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);

        // A failure while drawing still falls through to the shader step below, so the paint can
        // end up with a transparent or partly drawn bitmap.
        try {
            RadialGradientUtils radialGradientUtils = new RadialGradientUtils();
            Canvas bitmapCanvas = new Canvas(bitmap);
            radialGradientUtils.drawRadialGradient(
                    gradient.mX, gradient.mY,
                    gradient.mR, gradient.mX1,
                    gradient.mY1, gradient.mR1,
                    gradient.mColors, gradient.mPositions,
                    bitmapCanvas);
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "Illegal argument : " + e.getMessage());
        }

        try {
            // CLAMP on both axes repeats the bitmap's edge pixels outside its bounds.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } catch (IllegalArgumentException e) {
            FastLogUtils.e(TAG, "Illegal argument : " + e.getMessage());
        }

    }


}
