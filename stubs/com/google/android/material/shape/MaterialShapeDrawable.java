// Stand-in for com.google.android.material.shape.MaterialShapeDrawable (material, not served): draws a rounded
// rectangle filled with its fill colour.
package com.google.android.material.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class MaterialShapeDrawable extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ColorStateList fillColor;
    private float cornerSize;
    private float elevation;

    public MaterialShapeDrawable() {
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public MaterialShapeDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this();
    }

    public void initializeElevationOverlay(Context context) {
    }

    public void setFillColor(ColorStateList fillColor) {
        this.fillColor = fillColor;
        fillPaint.setColor(fillColor == null ? 0 : fillColor.getColorForState(getState(), fillColor.getDefaultColor()));
        invalidateSelf();
    }

    public ColorStateList getFillColor() {
        return fillColor;
    }

    public void setCornerSize(float cornerSize) {
        this.cornerSize = cornerSize;
        invalidateSelf();
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public float getElevation() {
        return elevation;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        canvas.drawRoundRect(rect, cornerSize, cornerSize, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
