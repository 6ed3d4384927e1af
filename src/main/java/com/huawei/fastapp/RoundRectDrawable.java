/*
 * Keeps two copies of the shape's rectangle: a float one that draw paints and an integer one that
 * getOutline hands to the platform. updateBounds recomputes both whenever the bounds, radius or
 * shadow settings change, so the fill and the outline stay the same size. The paint color is taken
 * from the color state list for the current state, first in setBackground and then on each state
 * change.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a card on API 21+: a rounded rectangle in the card's color (per state), whose
 * outline gives the platform elevation shadow. The shadow size (max elevation) insets the drawn
 * rectangle when the card asks for room for it.
 */
public class RoundRectDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    private final RectF boundsF = new RectF();

    private final Rect boundsI = new Rect();

    private ColorStateList color;

    private float radius;

    private float padding;

    private boolean insetForPadding = false;

    private boolean insetForRadius = true;

    public RoundRectDrawable(ColorStateList backgroundColor, float radius) {
        this.radius = radius;
        setBackground(backgroundColor);
        // getBounds() is still empty while the constructor runs, so this only starts boundsF at
        // zero size; onBoundsChange fills in the real rectangle later.
        boundsF.set(getBounds());
    }

    private void setBackground(ColorStateList backgroundColor) {
        // A null list becomes transparent, so onStateChange, which reads color without a null
        // check, always has a list.
        color = backgroundColor == null ? ColorStateList.valueOf(Color.TRANSPARENT) : backgroundColor;
        paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
    }

    public ColorStateList getColor() {
        return color;
    }

    public void setColor(ColorStateList color) {
        setBackground(color);
        invalidateSelf();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        if (radius == this.radius) {
            return;
        }
        this.radius = radius;
        // Null makes updateBounds fall back to getBounds(), because the inset is computed from the
        // radius.
        updateBounds(null);
        invalidateSelf();
    }

    public float getMaxElevation() {
        return padding;
    }

    /**
     * Keeps the shadow size and whether the drawn rectangle leaves room for it and for the corners.
     */
    public void setShadowSize(float padding, boolean insetForPadding, boolean insetForRadius) {
        if (padding == this.padding && this.insetForPadding == insetForPadding
                && this.insetForRadius == insetForRadius) {
            return;
        }
        this.padding = padding;
        this.insetForPadding = insetForPadding;
        this.insetForRadius = insetForRadius;
        updateBounds(null);
        invalidateSelf();
    }

    private void updateBounds(Rect bounds) {
        Rect target = bounds == null ? getBounds() : bounds;
        boundsF.set(target.left, target.top, target.right, target.bottom);
        boundsI.set(target);
        // When insetForPadding is false, both rectangles keep the full bounds and the shadow size
        // does not affect them.
        if (insetForPadding) {
            float vInset = ShadowPaddingCalculator.verticalPadding(padding, radius, insetForRadius);
            float hInset = ShadowPaddingCalculator.horizontalPadding(padding, radius, insetForRadius);
            // Math.ceil rounds the insets up. With hInset 4.2 and vInset 6.5 on bounds
            // 0,0,100,100, boundsI becomes 5,7,95,93, and boundsF copies it so the fill matches
            // the outline.
            boundsI.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
            boundsF.set(boundsI);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(boundsF, radius, radius, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(boundsI, radius);
    }

    @Override
    public boolean isStateful() {
        // && binds tighter than ||, so either a stateful color list or a stateful base drawable
        // makes this drawable stateful.
        return color != null && color.isStateful() || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Returning true only when the color actually changed tells the framework that a redraw is
        // needed.
        int newColor = color.getColorForState(stateSet, color.getDefaultColor());
        boolean changed = newColor != paint.getColor();
        if (changed) {
            paint.setColor(newColor);
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

}
