package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.core.content.ContextCompat;

/**
 * Customized Shadow Drawable
 * @Deprecated
 */
@Deprecated
public class FabShadowDrawable extends DrawableWrapper {

    /** shadow multiplier */
    static final float SHADOW_MULTIPLIER = 1.5f;

    /** shadow quarter factor */
    static final float SHADOW_QUARTER_FACTOR = 0.25f;

    /** shadow half factor */
    static final float SHADOW_HALF_FACTOR = 0.5f;

    /** shadow full factor */
    static final float SHADOW_FULL_FACTOR = 1f;

    /** cos value */
    static final double COS_45 = Math.cos(Math.toRadians(45));

    /** corner paint */
    @NonNull
    final Paint cornerPaint;

    /** edge paint */
    @NonNull
    final Paint edgePaint;

    /** shadow bounds */
    @NonNull
    final RectF shadowBounds;

    /** corner radius */
    float cornerRadius;

    /** shadow path */
    Path shadowPath;

    /** shadow size */
    float shadowSize;

    /** max shadow size */
    float maxShadowSize;

    /** last max shadow size */
    float lastMaxShadowSize;

    /** shadow inset */
    float shadowInset;

    /** rotation */
    private float rotation;

    /** update flag */
    private boolean needsUpdate = true;

    /** padding flag */
    private boolean addPaddingForCorners = true;

    /** shadow sizes flag. */
    private boolean shadowSizeClamped = false;

    /** shadow start color */
    private final int shadowStartColor;

    /** shadow mid color */
    private final int shadowMidColor;

    /** shadow end color */
    private final int shadowEndColor;

    /**
     * constructor of class FabShadowDrawable
     * @param context given Context
     * @param drawable wrapped drawable
     * @param cornerRadius given corner radius
     * @param shadowSize given shadow size
     * @param maxShadowSize given max shadow size
     */
    public FabShadowDrawable(Context context, Drawable drawable, float cornerRadius, float shadowSize,
                             float maxShadowSize) {
        super(drawable);
        shadowStartColor = ContextCompat.getColor(context,
                com.google.android.material.R.color.design_fab_shadow_start_color);
        shadowMidColor = ContextCompat.getColor(context,
                com.google.android.material.R.color.design_fab_shadow_mid_color);
        shadowEndColor = ContextCompat.getColor(context,
                com.google.android.material.R.color.design_fab_shadow_end_color);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        // Rounded to whole pixels, the same as setCornerRadius, so the setter's equality check
        // compares like values.
        this.cornerRadius = Math.round(cornerRadius);
        shadowBounds = new RectF();
        // Copies the corner paint's style and flags, then turns antialiasing off for the edge
        // rectangles.
        edgePaint = new Paint(cornerPaint);
        edgePaint.setAntiAlias(false);
        // Runs last; it rounds and clamps the sizes and marks the bounds for rebuilding.
        setShadowSizes(shadowSize, maxShadowSize);
    }

    /**
     * update shadowBounds and the bounds of the wrapped drawable
     * @param bounds adapt size of shadowBounds
     */
    private void updateBounds(@NonNull Rect bounds) {
        // Vertical inset is 1.5 times the horizontal one. For bounds (0,0,100,100) and
        // maxShadowSize 8 this gives shadowBounds (8,12,92,88).
        float vOffset = maxShadowSize * FabShadowDrawable.SHADOW_MULTIPLIER;
        shadowBounds.set(bounds.left + maxShadowSize,
                bounds.top + vOffset,
                bounds.right - maxShadowSize,
                bounds.bottom - vOffset);
        super
                .getWrappedDrawable()
                .setBounds((int) shadowBounds.left,
                        (int) shadowBounds.top,
                        (int) shadowBounds.right,
                        (int) shadowBounds.bottom);
        buildShadowPath();
    }

    /**
     * build shadow path
     */
    private void buildShadowPath() {
        // Builds one top-left corner centred on the origin: a quarter ring from cornerRadius out
        // to cornerRadius + shadowInset. drawShadow rotates it into the other three corners.
        float radius = cornerRadius;
        RectF innerBounds = new RectF(-radius, -radius, radius, radius);
        RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowInset, -shadowInset);
        if (shadowPath == null) {
            shadowPath = new Path();
        } else {
            shadowPath.reset();
        }
        // EVEN_ODD fills only the ring between the two arcs, not the inner quarter circle.
        shadowPath.setFillType(Path.FillType.EVEN_ODD);
        shadowPath.moveTo(-cornerRadius, 0);
        shadowPath.rLineTo(-shadowInset, 0);
        shadowPath.arcTo(outerBounds, 180f, 90f, false);
        shadowPath.arcTo(innerBounds, 270f, -90f, false);
        shadowPath.close();
        // Example: radius 8 and inset 6 give startRatio 14 and innerRatio about 0.571, with the
        // mid colour near 0.786. Transparent inside the radius, then start, mid and end colours
        // outward.
        float startRatio = -(outerBounds.top);
        // A radial gradient needs a positive radius; with radius and inset both 0 the previous
        // shader is kept.
        if (startRatio > 0) {
            float innerRatio = cornerRadius / startRatio;
            cornerPaint.setShader(new RadialGradient(0, 0, startRatio, new int[] {0, shadowStartColor,
                    shadowMidColor, shadowEndColor}, new float[] {0f, innerRatio,
                    innerRatio + ((1 - innerRatio) / 2), 1f}, Shader.TileMode.CLAMP));
        }
        // The edge gradient runs from the inner arc's top (-radius) to the outer arc's top,
        // matching the corner ring.
        edgePaint.setShader(new LinearGradient(0, innerBounds.top,
                0, outerBounds.top,
                new int[] {shadowStartColor,
                        shadowMidColor,
                        shadowEndColor},
                new float[] {0f, FabShadowDrawable.SHADOW_HALF_FACTOR, FabShadowDrawable.SHADOW_FULL_FACTOR},
                Shader.TileMode.CLAMP));
        edgePaint.setAntiAlias(false);
    }

    /**
     * compute horizontal padding
     * @param maxShadowSize max shadow size
     * @param cornerRadius corner radius
     * @param addPaddingForCorners flag of adding padding for corners
     * @return horizontal padding
     */
    public static float computeHorizontalPadding(float maxShadowSize, float cornerRadius,
                                                 boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // Example: maxShadowSize 8 and radius 10 give 8 + 0.293 * 10, about 10.93. getPadding
            // rounds this up to 11.
            return (float) (maxShadowSize + (1 - FabShadowDrawable.COS_45) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    /**
     * compute vertical padding
     * @param maxShadowSize max shadow size
     * @param cornerRadius corner radius
     * @param addPaddingForCorners flag of adding padding for corners
     * @return vertical padding
     */
    public static float computeVerticalPadding(float maxShadowSize, float cornerRadius,
                                               boolean addPaddingForCorners) {
        // With the same numbers the vertical padding is 12 + 2.93, about 14.93, which rounds up to
        // 15.
        float vOffset = FabShadowDrawable.SHADOW_MULTIPLIER * maxShadowSize;
        if (addPaddingForCorners) {
            return (float) (vOffset + (1 - FabShadowDrawable.COS_45) * cornerRadius);
        } else {
            return vOffset;
        }
    }

    /**
     * draw shadow
     * @param canvas given canvas
     */
    private void drawShadow(@NonNull Canvas canvas) {
        // The whole shadow is rotated about the centre of shadowBounds. This save is restored
        // last, after every corner save.
        int rotateSaved = canvas.save();
        canvas.rotate(rotation, shadowBounds.centerX(), shadowBounds.centerY());
        float edgeShadowTop = -cornerRadius - shadowInset;
        // inset is 0.5 * shadowSize + r and inset2 is 0.75 * shadowSize + r. insetSize reduces to
        // r, so insetSizeScale is 1.
        float inset = shadowSize - FabShadowDrawable.SHADOW_HALF_FACTOR * shadowSize + cornerRadius;
        float insetSize = shadowSize - shadowSize * FabShadowDrawable.SHADOW_FULL_FACTOR + cornerRadius;
        float inset2 = shadowSize - FabShadowDrawable.SHADOW_QUARTER_FACTOR * shadowSize + cornerRadius;
        // Straight edges are drawn only when a side is longer than two corner radii.
        boolean drawHorizontalEdges = shadowBounds.width() - 2 * cornerRadius > 0;
        boolean drawVerticalEdges = shadowBounds.height() - 2 * cornerRadius > 0;
        // Example: shadowSize 8 and r 10 give a horizontal scale of 10/14, about 0.714, and a
        // vertical scale of 10/16, 0.625.
        float insetSizeHorizontalScale = cornerRadius / inset;
        float insetSizeVerticalScale = cornerRadius / inset2;
        float insetSizeScale = cornerRadius / insetSize;
        RectF bounds = shadowBounds;
        int saved = canvas.save();
        canvas.translate(bounds.left + cornerRadius, bounds.top + cornerRadius);
        canvas.scale(insetSizeHorizontalScale, insetSizeVerticalScale);
        canvas.drawPath(shadowPath, cornerPaint);
        if (drawHorizontalEdges) {
            float center = shadowBounds.width() - 2 * cornerRadius;
            // Undoes the horizontal scale so the edge rectangle spans the full straight length
            // between the corners.
            canvas.scale(1 / insetSizeHorizontalScale, 1f);
            canvas.drawRect(0, edgeShadowTop, center, -cornerRadius, edgePaint);
        }
        canvas.restoreToCount(saved);
        saved = canvas.save();
        canvas.translate(bounds.right - cornerRadius, bounds.bottom - cornerRadius);
        canvas.scale(insetSizeHorizontalScale, insetSizeScale);
        // The same corner path is reused for each corner: 180 degrees here, then 270 and 90 below.
        canvas.rotate(180f);
        canvas.drawPath(shadowPath, cornerPaint);
        if (drawHorizontalEdges) {
            float center = shadowBounds.width() - 2 * cornerRadius;
            canvas.scale(1 / insetSizeHorizontalScale, 1f);
            // The bottom edge rectangle is 2 * shadowInset tall, reaching shadowInset inward under
            // the content.
            float edgeShadowBottomLocal = -cornerRadius + shadowInset;
            canvas.drawRect(0, edgeShadowTop, center, edgeShadowBottomLocal, edgePaint);
        }
        canvas.restoreToCount(saved);
        saved = canvas.save();
        canvas.translate(bounds.left + cornerRadius, bounds.bottom - cornerRadius);
        canvas.scale(insetSizeHorizontalScale, insetSizeScale);
        canvas.rotate(270f);
        canvas.drawPath(shadowPath, cornerPaint);
        if (drawVerticalEdges) {
            float center = shadowBounds.height() - 2 * cornerRadius;
            canvas.scale(1 / insetSizeScale, 1f);
            canvas.drawRect(0, edgeShadowTop, center, -cornerRadius, edgePaint);
        }
        canvas.restoreToCount(saved);
        saved = canvas.save();
        canvas.translate(bounds.right - cornerRadius, bounds.top + cornerRadius);
        canvas.scale(insetSizeHorizontalScale, insetSizeVerticalScale);
        canvas.rotate(90f);
        canvas.drawPath(shadowPath, cornerPaint);
        if (drawVerticalEdges) {
            float center = shadowBounds.height() - 2 * cornerRadius;
            canvas.scale(1 / insetSizeVerticalScale, 1f);
            canvas.drawRect(0, edgeShadowTop, center, -cornerRadius, edgePaint);
        }
        canvas.restoreToCount(saved);
        canvas.restoreToCount(rotateSaved);
    }

    /**
     * round to even of given float
     * @param size given float value
     * @return value
     */
    private static int roundToEven(float size) {
        // Example: 5.4 rounds to 5, which becomes 4; 6.6 rounds to 7, which becomes 6. Inputs are
        // never negative here, because setShadowSizes rejects them first.
        int value = Math.round(size);
        return value % 2 == 1 ? value - 1 : value;
    }

    /**
     * draw the shadow, then the wrapped drawable
     * @param canvas given canvas
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Bounds and the path are rebuilt lazily, on the first draw after a size, radius or bounds
        // change.
        if (needsUpdate) {
            updateBounds(getBounds());
            needsUpdate = false;
        }
        // The shadow is drawn first, so the wrapped drawable paints over it.
        drawShadow(canvas);
        super.draw(canvas);
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the shadow gradients fade to partial alpha.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * get padding
     * @param padding given rect
     * @return flag if get success
     */
    @Override
    public boolean getPadding(@NonNull Rect padding) {
        // Padding values are rounded up, so the shadow is never clipped by a fractional pixel.
        int vOffset = (int) Math.ceil(computeVerticalPadding(maxShadowSize,
                cornerRadius, addPaddingForCorners));
        int hOffset = (int) Math.ceil(computeHorizontalPadding(maxShadowSize,
                cornerRadius, addPaddingForCorners));
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    /**
     * get corner radius
     * @return corner radius
     */
    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * get max shadow size
     * @return max shadow size
     */
    public float getMaxShadowSize() {
        return maxShadowSize;
    }

    /**
     * get min width
     * @return min width
     */
    public float getMinWidth() {
        // Example: maxShadowSize 8 and r 10 give 2 * max(8, 16) + 24 = 56. Width uses the 1.5
        // multiplier, as height does.
        float content = 2 * Math.max(maxShadowSize, cornerRadius
                + FabShadowDrawable.SHADOW_MULTIPLIER * maxShadowSize / 2);
        return content + (maxShadowSize * FabShadowDrawable.SHADOW_MULTIPLIER * 2);
    }

    /**
     * get min height
     * @return min height
     */
    public float getMinHeight() {
        // With the same numbers the height is 2 * max(8, 16) + 24 = 56.
        float content = 2 * Math.max(maxShadowSize, cornerRadius
                + FabShadowDrawable.SHADOW_MULTIPLIER * maxShadowSize / 2);
        return content + (maxShadowSize * FabShadowDrawable.SHADOW_MULTIPLIER * 2);
    }

    /**
     * get shadow size
     * @return shadow size
     */
    public float getShadowSize() {
        return shadowSize;
    }

    /**
     * set padding for corners
     * @param addPaddingForCorners flag of adding padding for corners
     */
    public void setAddPaddingForCorners(boolean addPaddingForCorners) {
        this.addPaddingForCorners = addPaddingForCorners;
        invalidateSelf();
    }

    /**
     * set corner radius
     * @param radius given corner radius
     */
    public void setCornerRadius(float radius) {
        // Only a whole-pixel change marks the path for rebuilding; changes smaller than that are
        // ignored.
        float roundedRadius = Math.round(radius);
        if (cornerRadius == roundedRadius) {
            return;
        }
        cornerRadius = roundedRadius;
        needsUpdate = true;
        invalidateSelf();
    }

    /**
     * set max shadow size
     * @param maxShadowSize given max shadow size
     */
    public void setMaxShadowSize(float maxShadowSize) {
        setShadowSizes(shadowSize, maxShadowSize);
    }

    /**
     * set rotate for drawable
     * @param rotation given rotate
     */
    public final void setRotation(float rotation) {
        // Rotation is applied at draw time, so only a redraw is needed, not a path rebuild.
        if (this.rotation != rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }
    }

    /**
     * set shadow size
     * @param shadowSize given shadow size
     */
    public void setShadowSize(float shadowSize) {
        setShadowSizes(shadowSize, maxShadowSize);
    }

    /**
     * set shadow sizes
     * @param shadowSize given shadow size
     * @param maxShadowSize given max shadow size
     */
    public void setShadowSizes(float shadowSize, float maxShadowSize) {
        // Negative sizes throw before any state changes.
        if (shadowSize < 0 || maxShadowSize < 0) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        // Example: (9.6, 7) rounds to (10, 6). The shadow is then clamped to 6, and shadowInset
        // becomes round(6 * 1.5), which is 9.
        shadowSize = roundToEven(shadowSize);
        maxShadowSize = roundToEven(maxShadowSize);
        if (shadowSize > maxShadowSize) {
            if (!shadowSizeClamped) {
                shadowSizeClamped = true;
            }
            shadowSize = maxShadowSize;
        }
        // Compares the rounded, clamped values, so repeated calls with equivalent input do not
        // redraw.
        if (this.shadowSize == shadowSize && this.maxShadowSize == maxShadowSize) {
            return;
        }
        this.shadowSize = shadowSize;
        this.maxShadowSize = maxShadowSize;
        shadowInset = Math.round(shadowSize * FabShadowDrawable.SHADOW_MULTIPLIER);
        this.lastMaxShadowSize = maxShadowSize;
        needsUpdate = true;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Only sets the flag; the rebuild happens on the next draw.
        needsUpdate = true;
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha is applied to the wrapped drawable and both shadow paints, so content and
        // shadow fade together.
        super.setAlpha(alpha);
        cornerPaint.setAlpha(alpha);
        edgePaint.setAlpha(alpha);
    }
}
