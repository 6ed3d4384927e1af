/*
 * Draws a bitmap stretched to the drawable's bounds and filled into a rounded rectangle through a
 * BitmapShader. An optional stroke border is drawn just inside the same outline. The intrinsic
 * size is square: it starts as the larger bitmap side and setSize can replace it. Each setter
 * invalidates so the change is redrawn.
 */
package com.huawei.fastapp.app.management.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * An app icon: the bitmap with rounded corners (a fifth of the size) and an optional border.
 */
public class IconDrawable extends Drawable {
    private static final float CORNER_RATIO = 0.2f;

    private final Bitmap bitmap;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float borderWidth;

    private int size;

    public IconDrawable(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // E.g. a 120 by 96 bitmap reports 120 by 120.
            size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        }
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidateSelf();
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    public void setSize(int size) {
        this.size = size;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a bitmap there is no shader, so nothing is drawn.
        if (bitmap == null) {
            return;
        }
        RectF bounds = new RectF(getBounds());
        // A fifth of the smaller side, e.g. 9.6 px for 48 by 48 bounds.
        float radius = Math.min(bounds.width(), bounds.height()) * CORNER_RATIO;
        Matrix matrix = new Matrix();
        // Scales each axis on its own to fill the bounds. E.g. a 96 px bitmap in 48 px bounds at
        // left 10 is scaled by 0.5 and moved right by 10.
        matrix.setScale(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        matrix.postTranslate(bounds.left, bounds.top);
        bitmapPaint.getShader().setLocalMatrix(matrix);
        canvas.drawRoundRect(bounds, radius, radius, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centred on its outline, so moving in by half its width keeps the border
            // inside the bounds.
            float inset = borderWidth / 2;
            RectF border = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset,
                bounds.bottom - inset);
            canvas.drawRoundRect(border, radius, radius, borderPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
