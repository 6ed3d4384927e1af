/*
 * Paints a CSS-style background for a view: a fill color, optional rounded corners, and borders
 * whose width, color and solid, dashed or dotted style can be set per side or by shorthand.
 * Setters store values in per-side Spacing and SpacingInt holders and a BorderRadius cache, then
 * either invalidate the drawable or mark the cached radius paths dirty. draw() first installs the
 * shorthand path effect and fills unset side styles from the shorthand, then takes one of two
 * routes. With no corner radius it fills the bounds and strokes each edge as a separate line using
 * that side's settings; with a radius it rebuilds the round-rect paths through updatePath() when
 * they are dirty and strokes one path with the common width and color. One Paint and the path
 * objects are shared by every drawing step, and getOutline() and getBorderSpace() reuse the same
 * radius paths to report the shape and per-side border data.
 */
package com.taobao.weex.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.yoga.YogaConstants;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.MathUtils;
import com.taobao.weex.dom.flex.FloatUtil;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.dom.flex.SpacingInt;
import com.taobao.weex.ui.view.border.BorderRadius;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.Locale;

public class CSSBackgroundDrawable extends Drawable {
    private static final String TAG = "CSSBackgroundDrawable";

    /**
     * Per-side border colors, created on the first setBorderColor call with opaque black
     * (0xFF000000) as the default; while null, the getters fall back to Color.BLACK.
     */
    @Nullable
    private SpacingInt mBorderColor;

    /**
     * Per-side and shorthand (Spacing.ALL) border widths in px, created on the first
     * setBorderWidth call; while null, every width reads as 0.
     */
    @Nullable
    private Spacing mBorderWidth;

    /**
     * Fill path for the rounded background: a round rect over the full bounds, built by
     * updatePath().
     */
    @Nullable
    private Path mPath;

    /**
     * Stroke path shared by both drawing routes: updatePath() fills it with a round rect inset by
     * half the border width, while each rectangular edge draw resets it to one straight line.
     */
    @Nullable
    private Path mPathForBorder;

    /**
     * Dirty flag for the three radius paths. It is set when the bounds, the shorthand style, the
     * ALL width or any radius changes, and cleared only by updatePath(), which does no work while
     * it is false.
     */
    private boolean mNeedUpdatePathForBorderRadius = false;

    /**
     * Drawable alpha, 0 to 255. It is multiplied into the background color, and into the rounded
     * border color, at draw time instead of being stored in mPaint.
     */
    private int mAlpha;

    /**
     * When false, both drawing routes skip the background fill but still draw the borders.
     */
    private boolean mNeedPaintBackgourndColor;

    /**
     * Supported border styles. The setters map a CSS style string to a constant by upper-casing
     * it, so only solid, dashed and dotted are accepted, in any letter case.
     */
    private enum BorderStyle {
        SOLID,
        DASHED,
        DOTTED;

        @Nullable
        public PathEffect getPathEffect(float width) {
            switch (this) {
                case SOLID:
                    return null;
                case DASHED:
                    // Dashes and gaps are three times the width: a 2px border gives 6px dashes
                    // separated by 6px gaps.
                    return new DashPathEffect(new float[] { 3 * width, 3 * width, 3 * width, 3 * width }, 0);
                case DOTTED:
                    // Empty pixels is the spacing between dotted pixel, at least the width of
                    // the border.
                    if (width < 2 && width > 0) {
                        width = 2;
                    }
                    return new DashPathEffect(new float[] { width, width, width, width }, 0);
                default:
                    return null;
            }
        }
    };

    /**
     * Shorthand style from borderStyle. It drives the rounded stroke and seeds any side style that
     * is still null (see initBorderStyle).
     */
    @Nullable
    private BorderStyle mBorderStyle;
    /**
     * Per-side styles. A null side is filled from mBorderStyle on the next draw, and each one is
     * read only by the rectangular edge draw for that side.
     */
    @Nullable
    private BorderStyle mBorderStyleLeft;

    @Nullable
    private BorderStyle mBorderStyleRight;
    @Nullable
    private BorderStyle mBorderStyleTop;

    @Nullable
    private BorderStyle mBorderStyleBottom;

    /**
     * Path effect most recently installed on mPaint. It is recomputed before every stroke so the
     * pattern matches the width passed with it.
     */
    @Nullable
    private PathEffect mPathEffectForBorderStyle;
    /**
     * Corner radii and their units, created on the first setBorderRadiusCache call. updatePath()
     * reads it without a null check, so it may run only once this exists.
     */
    @Nullable
    private BorderRadius mBorderRadiusCache;

    /**
     * Same round rect as mPath, kept separately so getOutline() can pass it to
     * Outline.setConvexPath.
     */
    @Nullable
    private Path mPathForBorderRadiusOutline;

    /**
     * Scratch rect for mPathForBorder: the bounds inset by half the common border width, so the
     * centered stroke stays inside the bounds.
     */
    @Nullable
    private RectF mTempRectForBorderRadius;

    /**
     * Scratch rect for mPath and the outline path: the bounds without any inset.
     */
    @Nullable
    private RectF mTempRectForBorderRadiusOutline;

    /**
     * Last computed corner radii in Path.addRoundRect order (top-left, top-right, bottom-right,
     * bottom-left, x then y for each). It starts as eight zeros so getBorderSpace() works before
     * any radius is set.
     */
    private float[] mDrawnRadii = new float[8];

    /**
     * One paint shared by the fill and stroke steps. Each step sets color and style before use,
     * and the rectangular route turns anti-aliasing off temporarily.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Background ARGB color. It is transparent by default, so nothing is filled until setColor
     * supplies a color with non-zero alpha.
     */
    private int mColor = Color.TRANSPARENT;

    public CSSBackgroundDrawable() {
        // Fully opaque, and the background is painted, until the setters say otherwise.
        mAlpha = 255;
        mNeedPaintBackgourndColor = true;
    }

    /**
     * Color filters are not supported; this does nothing.
     *
     * @param alpha The color filter, ignored.
     */
    @Override
    public void setColorFilter(ColorFilter alpha) {
    }

    /**
     * Sets the alpha(transparency) and redraws the drawable if it changed.
     *
     * @param alpha The alpha(transparency) to set.
     */
    @Override
    public void setAlpha(int alpha) {
        // An unchanged alpha skips the invalidate, so repeated calls with the same value cause no
        // redraw.
        if (alpha != mAlpha) {
            mAlpha = alpha;
            invalidateSelf();
        }
    }

    /**
     * Gets the opacity(transparency) of current drawable to set.
     *
     *@return The Opacity of this drawable.
     */
    @Override
    public int getOpacity() {
        // Opacity follows the background color after its alpha is scaled by mAlpha; border colors
        // are not taken into account.
        return WXResourceUtils.getOpacityFromColor(WXResourceUtils.multiplyColorAlpha(mColor, mAlpha));
    }

    /**
     * Gets the alpha(transparency) of current drawable to set.
     *
     *@return The alpha(transparency) of this drawable.
     */
    @Override
    public int getAlpha() {
        return mAlpha;
    }

    /**
     * Computes the best bounds to use for the Outline object.
     *
     * @param outline The outline to set.
     */
    @Override
    public void getOutline(Outline outline) {

        // Convex-path outlines need Lollipop, so older versions keep the base Drawable behavior.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.getOutline(outline);
            return;
        }

        if (mBorderRadiusCache != null) {
            updatePath(); // Ensure mPathForBorderRadiusOutline is updated.
            // The convex path is the uninset round rect, so the outline matches the filled
            // background rather than the border stroke.
            outline.setConvexPath(mPathForBorderRadiusOutline);
        } else {
            // Without a radius cache, the outline is simply the bounds rectangle.
            outline.setRect(getBounds());
        }
    }

    /**
     * Marks the border radius paths for recalculation when the bounds change.
     *
     * @param bounds The new bounds of this drawable.
     */
    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        // Percent radii and both round-rect rects depend on the bounds, so the paths must be
        // rebuilt before the next rounded draw or outline query.
        mNeedUpdatePathForBorderRadius = true;
    }

    /**
     * Sets the color for the specific border.
     *
     * @param position The position of the border which will be set color.
     * @param color The color to be set.
     */
    public void setBorderColor(int position, int color) {
        // Creates the holder lazily; sides that were never set read back as opaque black, the same
        // value the getters return when the holder is null.
        if (mBorderColor == null) {
            mBorderColor = new SpacingInt(0xFF000000);
        }

        // Writes and redraws only when the side was undefined or holds a different color, so
        // setting the same color again does nothing.
        if (!mBorderColor.isDefined(position) || mBorderColor.getRaw(position) != color) {
            mBorderColor.set(position, color);
            invalidateSelf();
        }
    }

    /**
     * Sets border type with border type string, such as "dotted" "dashed" and so on.
     *
     * @param type The border style attribute, such as "borderTopStyle" or "borderStyle".
     * @param borderStyleString The border type string to specify which type of border to be set.
     */
    public void setBorderStyle(final String type, String borderStyleString) {
        FastAppLog.debug(TAG, "setBorderStyle" + " borderStyle =" + borderStyleString + " " + "attr =" + type);
        // Side keys update only that side's style and invalidate; any other key is ignored.
        switch (type) {
            case "borderRightStyle":
                setBorderStyleRight(borderStyleString);
                break;
            case "borderTopStyle":
                setBorderStyleTop(borderStyleString);
                break;
            case "borderBottomStyle":
                setBorderStyleBottom(borderStyleString);
                break;
            case "borderLeftStyle":
                setBorderStyleLeft(borderStyleString);
                break;
            case "borderStyle":
                // A null string clears the shorthand. A string that is not a BorderStyle name
                // after upper-casing makes valueOf throw IllegalArgumentException.
                BorderStyle localBorderStyle =
                        (borderStyleString == null) ? null
                                : BorderStyle.valueOf(borderStyleString.toUpperCase(Locale.US));
                if (mBorderStyle == localBorderStyle) {
                    break;
                }

                mBorderStyle = localBorderStyle;

                // The shorthand drives the rounded stroke, so the radius paths are marked dirty as
                // well as redrawn.
                mNeedUpdatePathForBorderRadius = true;
                invalidateSelf();
                break;
            default:
        }
    }

    /**
     * Copies the shorthand into each side style that is still null. A side that is already set,
     * including one copied on an earlier draw, keeps its value, and a null shorthand changes
     * nothing.
     */
    private void initBorderStyle() {
        if (mBorderStyle != null) {
            if (mBorderStyleRight == null) {
                mBorderStyleRight = mBorderStyle;
            }
            if (mBorderStyleLeft == null) {
                mBorderStyleLeft = mBorderStyle;
            }
            if (mBorderStyleTop == null) {
                mBorderStyleTop = mBorderStyle;
            }
            if (mBorderStyleBottom == null) {
                mBorderStyleBottom = mBorderStyle;
            }
        }
    }

    /**
     * Sets the border width.
     *
     * @param position The position of the border which will be set bounds.
     * @param width The width of the border to be set.
     */
    public void setBorderWidth(int position, float width) {
        // Creates the width holder lazily; until then every width reads as 0.
        if (mBorderWidth == null) {
            mBorderWidth = new Spacing();
        }

        // floatsEqual compares the values, so an unchanged width neither writes nor redraws.
        if (!FloatUtil.floatsEqual(mBorderWidth.getRaw(position), width)) {
            mBorderWidth.set(position, width);
            // Only the shorthand width changes how far the rounded stroke path is inset, so only
            // it marks the paths dirty.
            if (position == Spacing.ALL) {
                mNeedUpdatePathForBorderRadius = true;
            }
            invalidateSelf();
        }
    }

    /**
     * Sets the border radius.
     *
     * @param type The type of the border to be set.
     * @param radius The radius of the border to be set.
     * @param radiusUnit The unit of the radius. It should be a integer. -- For percentages, the value is 2.
     */
    public void setBorderRadiusCache(String type, float radius, int radiusUnit) {
        // Radii are stored in the unit given; the conversion from percent to px happens in
        // updatePath() once the bounds are known.
        if (mBorderRadiusCache == null) {
            mBorderRadiusCache = new BorderRadius();
        }
        // Each key updates its corner only when the value or the unit differs, and it only marks
        // the paths dirty without calling invalidateSelf. Unknown keys still leave an empty cache
        // behind.
        switch (type) {
            case "borderTopLeftRadius":
                if (!FloatUtil.floatsEqual(mBorderRadiusCache.getTopLeftRadius(), radius)
                        || (mBorderRadiusCache.getTopLeftRadiusUnit() != radiusUnit)) {
                    mBorderRadiusCache.setTopLeftRadius(radius, radiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            case "borderTopRightRadius":
                if (!FloatUtil.floatsEqual(mBorderRadiusCache.getTopRightRadius(), radius)
                        || (mBorderRadiusCache.getTopRightRadiusUnit() != radiusUnit)) {
                    mBorderRadiusCache.setTopRightRadius(radius, radiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            case "borderBottomLeftRadius":
                if (!FloatUtil.floatsEqual(mBorderRadiusCache.getBottomLeftRadius(), radius)
                        || (mBorderRadiusCache.getBottomLeftRadiusUnit() != radiusUnit)) {
                    mBorderRadiusCache.setBottomLeftRadius(radius, radiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            case "borderBottomRightRadius":
                if (!FloatUtil.floatsEqual(mBorderRadiusCache.getBottomRightRadius(), radius)
                        || (mBorderRadiusCache.getBottomRightRadiusUnit() != radiusUnit)) {
                    mBorderRadiusCache.setBottomRightRadius(radius, radiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            case "borderRadius":
                if (!FloatUtil.floatsEqual(mBorderRadiusCache.getBorderRadius(), radius)
                        || (mBorderRadiusCache.getBorderRadiusUnit() != radiusUnit)) {
                    mBorderRadiusCache.setBorderRadius(radius, radiusUnit);
                    mNeedUpdatePathForBorderRadius = true;
                }
                break;
            default:
        }
    }

    /**
     * Sets the color.
     *
     * @param color The color to be set.
     */
    public void setColor(int color) {
        // Invalidates on every call, even when the color is unchanged.
        mColor = color;
        invalidateSelf();
    }

    /**
     * Specifies whether to paint the background color.
     *
     * @param b Whether to paint the background color.
     */
    public void setNeedPaintBackgroundColor(boolean b) {
        // Invalidates on every call, even when the flag is unchanged.
        mNeedPaintBackgourndColor = b;
        invalidateSelf();
    }

    /**
     * Draw with the specified canvas.
     *
     * @param canvas The canvas to draw with.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Must run before either route: it installs the shorthand path effect used by the rounded
        // stroke and fills the null side styles used by the rectangular edges.
        updateFullPathEffect();
        // Any defined corner radius, whether shorthand or a single corner, switches drawing to the
        // path-based route.
        if (!hasRoundedBorders()) {
            drawRectangularBackgroundWithBorders(canvas);
        } else {
            drawRoundedBackgroundWithBorders(canvas);
        }
    }

    /**
     * Gets the border style of current border.
     *
     * @return The border style of current border.
     */
    public String getBorderStyle() {
        // Reports only the shorthand, as the upper-case enum name (for example DASHED), and SOLID
        // when none is set.
        BorderStyle borderStyle = mBorderStyle;
        if (borderStyle == null) {
            borderStyle = BorderStyle.SOLID;
        }
        return borderStyle.toString();
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    public int getColor() {
        return mColor;
    }

    /**
     * Gets the border color at the specified position.
     *
     * @param position The position of the border.
     *
     * @return The color of current border.
     */
    public int getBorderColor(int position) {
        // Defers to the SpacingInt lookup for that side, and returns opaque black when no color
        // was ever set.
        return mBorderColor != null ? mBorderColor.get(position) : Color.BLACK;
    }

    /**
     * Gets the width of border.
     *
     * @return The width of border.
     */
    private float getBorderWidth() {
        // Derives one common width: the ALL value if it is defined, otherwise the LEFT value when
        // all four sides hold the same defined raw value, otherwise 0. Sides of 2, 2, 2, 2 give 2;
        // sides of 2, 2, 2, 3 log and give 0.
        if (mBorderWidth != null) {
            if (!FloatUtil.isUndefined(mBorderWidth.getRaw(Spacing.ALL))) {
                return mBorderWidth.getRaw(Spacing.ALL);
            } else if (!FloatUtil.isUndefined(mBorderWidth.getRaw(Spacing.LEFT))
                    && (mBorderWidth.getRaw(Spacing.LEFT) == mBorderWidth.getRaw(Spacing.TOP))
                    && (mBorderWidth.getRaw(Spacing.TOP) == mBorderWidth.getRaw(Spacing.RIGHT))
                    && (mBorderWidth.getRaw(Spacing.RIGHT) == mBorderWidth.getRaw(Spacing.BOTTOM))) {
                return mBorderWidth.getRaw(Spacing.LEFT);
            } else {
                // Other cases.
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
        return 0;
    }

    /**
     * Gets the width of border at the specified position.
     *
     * @param position The position of the border.
     *
     * @return The width of border at the specified position.
     */
    public float getBorderWidth(int position) {
        // Defers to the Spacing lookup for that side, and returns 0 when no width was ever set.
        return mBorderWidth != null ? mBorderWidth.get(position) : 0f;
    }

    /**
     * Gets the color of border.
     *
     * @return The color of border.
     */
    private int getBorderColor() {
        // Same derivation for color: ALL if it is defined, otherwise the shared value of four
        // defined and equal sides, otherwise opaque black.
        if (mBorderColor != null) {
            if (mBorderColor.isDefined(Spacing.ALL)) {
                return mBorderColor.getRaw(Spacing.ALL);
            } else if (mBorderColor.isDefined(Spacing.LEFT) && mBorderColor.isDefined(Spacing.TOP)
                    && mBorderColor.isDefined(Spacing.RIGHT) && mBorderColor.isDefined(Spacing.BOTTOM)
                    && (mBorderColor.getRaw(Spacing.LEFT) == mBorderColor.getRaw(Spacing.TOP))
                    && (mBorderColor.getRaw(Spacing.TOP) == mBorderColor.getRaw(Spacing.RIGHT))
                    && (mBorderColor.getRaw(Spacing.RIGHT) == mBorderColor.getRaw(Spacing.BOTTOM))) {
                return mBorderColor.getRaw(Spacing.LEFT);
            } else {
                // Other cases.
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
        return Color.BLACK;
    }

    /**
     * Check if current background has rounded border.
     *
     * @return A boolean value whether the background has rounded border.
     */
    private boolean hasRoundedBorders() {
        // The shorthand radius is checked first; any single defined corner is also enough.
        if (mBorderRadiusCache != null) {
            if (!YogaConstants.isUndefined(mBorderRadiusCache.getBorderRadius())) {
                return true;
            } else if (!YogaConstants.isUndefined(mBorderRadiusCache.getBottomLeftRadius())
                    || !YogaConstants.isUndefined(mBorderRadiusCache.getBottomRightRadius())
                    || !YogaConstants.isUndefined(mBorderRadiusCache.getTopLeftRadius())
                    || !YogaConstants.isUndefined(mBorderRadiusCache.getTopRightRadius())) {
                return true;
            }
        }
        return false;
    }

    private void updateFullPathEffect() {
        // Builds the shorthand effect with getBorderWidth(), which is 0 when the side widths
        // differ and no ALL width is set.
        updatePathEffect(getBorderWidth());
        initBorderStyle();
    }

    private void updatePathEffect(float width) {
        // The five updatePathEffect variants differ only in which style they read. Each one
        // overwrites the effect on the shared paint, so the last call before a stroke decides its
        // pattern.
        mPathEffectForBorderStyle = mBorderStyle != null ? mBorderStyle.getPathEffect(width)
                : null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    /**
     * Called by drawRightBorder, which strokes the top edge, so the top edge uses the top style.
     */
    private void updatePathEffectTop(float width) {
        mPathEffectForBorderStyle = mBorderStyleTop != null ? mBorderStyleTop.getPathEffect(width)
                : null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    /**
     * Called by drawBottomBorder, which strokes the right edge, so the right edge uses the right
     * style.
     */
    private void updatePathEffectRight(float width) {
        mPathEffectForBorderStyle = mBorderStyleRight != null ? mBorderStyleRight.getPathEffect(width)
                : null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    /**
     * Called by drawLeftBorder, which strokes the bottom edge, so the bottom edge uses the bottom
     * style.
     */
    private void updatePathEffectBottom(float width) {
        mPathEffectForBorderStyle = mBorderStyleBottom != null ? mBorderStyleBottom.getPathEffect(width)
                : null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    /**
     * Called by drawTopBorder, which strokes the left edge, so the left edge uses the left style.
     */
    private void updatePathEffectLeft(float width) {
        mPathEffectForBorderStyle = mBorderStyleLeft != null ? mBorderStyleLeft.getPathEffect(width)
                : null;
        mPaint.setPathEffect(mPathEffectForBorderStyle);
    }

    /**
     * The side setters parse like the shorthand branch (null clears, unknown names throw) and
     * redraw only on change. They leave the radius paths alone because the rounded route ignores
     * side styles.
     */
    private void setBorderStyleRight(String borderStyleString) {
        BorderStyle localBorderStyleRight =
                (borderStyleString == null) ? null
                        : BorderStyle.valueOf(borderStyleString.toUpperCase(Locale.US));
        if (mBorderStyleRight == localBorderStyleRight) {
            return;
        }

        mBorderStyleRight = localBorderStyleRight;
        invalidateSelf();
    }

    private void setBorderStyleLeft(String borderStyleString) {
        BorderStyle localBorderStyleLeft =
                (borderStyleString == null) ? null
                        : BorderStyle.valueOf(borderStyleString.toUpperCase(Locale.US));
        if (mBorderStyleLeft == localBorderStyleLeft) {
            return;
        }

        mBorderStyleLeft = localBorderStyleLeft;
        invalidateSelf();
    }

    private void setBorderStyleTop(String borderStyleString) {
        BorderStyle localBorderStyleTop =
                (borderStyleString == null) ? null
                        : BorderStyle.valueOf(borderStyleString.toUpperCase(Locale.US));
        if (mBorderStyleTop == localBorderStyleTop) {
            return;
        }

        mBorderStyleTop = localBorderStyleTop;
        invalidateSelf();
    }

    private void setBorderStyleBottom(String borderStyleString) {
        BorderStyle localBorderStyleBottom =
                (borderStyleString == null) ? null
                        : BorderStyle.valueOf(borderStyleString.toUpperCase(Locale.US));
        if (mBorderStyleBottom == localBorderStyleBottom) {
            return;
        }

        mBorderStyleBottom = localBorderStyleBottom;
        invalidateSelf();
    }

    /**
     * Rectangular route: fills the bounds, resolves each edge's width and color, then strokes the
     * four edges as separate straight lines.
     */
    private void drawRectangularBackgroundWithBorders(Canvas canvas) {
        // The background alpha is scaled by mAlpha, and a fill whose resulting alpha is zero is
        // skipped.
        int colorInt = WXResourceUtils.multiplyColorAlpha(mColor, mAlpha);
        if (mNeedPaintBackgourndColor && Color.alpha(colorInt) != 0) { // Rectangle color
            mPaint.setColor(colorInt);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(getBounds(), mPaint);
        }

        Rect bounds = getBounds();
        // The common values let the shorthand fill in sides that were left at their defaults.
        float commonBorderWidth = getBorderWidth();
        int commonBorderColor = getBorderColor();
        // Values are read by Spacing side but carried under rotated local names: the LEFT value
        // travels as borderWidthTop into drawTopBorder, which strokes the left edge. Likewise TOP
        // reaches the top edge, RIGHT the right edge and BOTTOM the bottom edge.
        float borderWidthTop = getBorderWidth(Spacing.LEFT);
        float borderWidthRight = getBorderWidth(Spacing.TOP);
        float borderWidthBottom = getBorderWidth(Spacing.RIGHT);
        float borderWidthLeft = getBorderWidth(Spacing.BOTTOM);
        int borderColorTop = getBorderColor(Spacing.LEFT);
        int borderColorRight = getBorderColor(Spacing.TOP);
        int borderColorBottom = getBorderColor(Spacing.RIGHT);
        int borderColorLeft = getBorderColor(Spacing.BOTTOM);

        // Applies only with a positive common width: a side width of 0 or a side color of
        // Color.BLACK, the unset default, takes the common value. For example, a side reading 0
        // with a common width of 3 becomes 3.
        if (commonBorderWidth > 0) {
            // Override specific border widths with shorthand widths
            borderWidthTop = borderWidthTop != 0 ? borderWidthTop : commonBorderWidth;
            borderWidthRight = borderWidthRight != 0 ? borderWidthRight : commonBorderWidth;
            borderWidthBottom = borderWidthBottom != 0 ? borderWidthBottom : commonBorderWidth;
            borderWidthLeft = borderWidthLeft != 0 ? borderWidthLeft : commonBorderWidth;

            // Override specific border colors with shorthand colors
            borderColorTop = borderColorTop != Color.BLACK ? borderColorTop : commonBorderColor;
            borderColorRight =
                    borderColorRight != Color.BLACK ? borderColorRight
                            : commonBorderColor;
            borderColorBottom =
                    borderColorBottom != Color.BLACK ? borderColorBottom
                            : commonBorderColor;
            borderColorLeft =
                    borderColorLeft != Color.BLACK ? borderColorLeft : commonBorderColor;

        }
        int boundsTop = bounds.top;
        int boundsLeft = bounds.left;
        int boundsHeight = bounds.height();
        int boundsWidth;

        // Anti-aliasing is off for the straight edges and switched back on at the end, because the
        // rounded route draws with the same paint and relies on smoothing.
        mPaint.setAntiAlias(false);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke path may not exist yet when no radius has ever been set.
        if (mPathForBorder == null) {
            mPathForBorder = new Path();
        }

        // draw top border
        drawTopBorder(canvas, borderWidthTop, borderColorTop, boundsTop, boundsLeft, boundsHeight);
        boundsWidth = bounds.width();

        // draw right border
        drawRightBorder(canvas, borderWidthRight, borderColorRight, boundsTop, boundsLeft, boundsWidth);

        // draw bottom border
        drawBottomBorder(canvas, borderWidthBottom, borderColorBottom, boundsTop, boundsLeft, boundsWidth,
                boundsHeight);

        // draw left border
        drawLeftBorder(canvas, borderWidthLeft, borderColorLeft, boundsTop, boundsLeft, boundsWidth, boundsHeight);

        mPaint.setAntiAlias(true);
    }

    /**
     * Rebuilds the background, border and outline paths from the bounds and the cached border radii.
     * Radii with unit 2 are scaled by the bounds width (x) and height (y).
     */
    private void updatePath() {
        if (!mNeedUpdatePathForBorderRadius) {
            // We don't need to update mPathForBorderRadius, use the cached value is acceptable.
            return;
        }

        // Cleared up front, and nothing below sets it again, so later calls do nothing until a
        // setter or a bounds change marks the paths dirty.
        mNeedUpdatePathForBorderRadius = false;

        // All four scratch objects are created together, keyed on mPath alone.
        if (mPath == null) {
            mPath = new Path();
            mTempRectForBorderRadius = new RectF();
            mPathForBorderRadiusOutline = new Path();
            mTempRectForBorderRadiusOutline = new RectF();
        }

        // mPathForBorder can also be created by the rectangular route, so it is checked on its
        // own.
        if (mPathForBorder == null) {
            mPathForBorder = new Path();
        }

        // addRoundRect appends to a path, so without these resets the old shapes would pile up.
        mPathForBorder.reset();
        mPath.reset();
        mPathForBorderRadiusOutline.reset();

        mTempRectForBorderRadius.set(getBounds());
        mTempRectForBorderRadiusOutline.set(getBounds());

        // Half the common width. A stroke is centered on its path, so insetting by this amount
        // keeps a 4px border (inset 2) entirely inside the bounds.
        float halfBorderWidth = getBorderWidth() / 2f;
        if (halfBorderWidth > 0) {
            mTempRectForBorderRadius.inset(halfBorderWidth, halfBorderWidth);
        }

        // borderRadius for Path
        float[] radiusArray = new float[8];
        // Each corner falls back to the shorthand radius, and to 0 when neither is defined.
        float defaultBorderRadius = 0;
        if (!FloatUtil.isUndefined(mBorderRadiusCache.getBorderRadius())) {
            defaultBorderRadius = mBorderRadiusCache.getBorderRadius();
        }

        float topLeftRadius = defaultBorderRadius;
        float topRightRadius = defaultBorderRadius;
        float bottomRightRadius = defaultBorderRadius;
        float bottomLeftRadius = defaultBorderRadius;
        float topLeftRadiusY;
        float topRightRadiusY;
        float bottomRightRadiusY;
        float bottomLeftRadiusY;

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getTopLeftRadius())) {
            topLeftRadius = mBorderRadiusCache.getTopLeftRadius();
        }

        // Unit 2 on the corner's own value, or on the shorthand when the corner is undefined,
        // scales x by the bounds width and y by the height. For example, 0.5 on 200x100 bounds
        // gives an elliptical 100 by 50 corner; other units use the value for both axes.
        if ((!FloatUtil.isUndefined(mBorderRadiusCache.getTopLeftRadius())
                && mBorderRadiusCache.getTopLeftRadiusUnit() == 2)
                || (FloatUtil.isUndefined(mBorderRadiusCache.getTopLeftRadius())
                && !FloatUtil.isUndefined(mBorderRadiusCache.getBorderRadius())
                && mBorderRadiusCache.getBorderRadiusUnit() == 2)) {
            topLeftRadiusY = topLeftRadius * getBounds().height();
            topLeftRadius = topLeftRadius * getBounds().width();
        } else {
            topLeftRadiusY = topLeftRadius;
        }

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getTopRightRadius())) {
            topRightRadius = mBorderRadiusCache.getTopRightRadius();
        }

        if ((!FloatUtil.isUndefined(mBorderRadiusCache.getTopRightRadius())
                && mBorderRadiusCache.getTopRightRadiusUnit() == 2)
                || (FloatUtil.isUndefined(mBorderRadiusCache.getTopRightRadius())
                && !FloatUtil.isUndefined(mBorderRadiusCache.getBorderRadius())
                && mBorderRadiusCache.getBorderRadiusUnit() == 2)) {
            topRightRadiusY = topRightRadius * getBounds().height();
            topRightRadius = topRightRadius * getBounds().width();
        } else {
            topRightRadiusY = topRightRadius;
        }

        // The order follows Path.addRoundRect: top-left, top-right, bottom-right, bottom-left, x
        // then y for each.
        radiusArray[0] = topLeftRadius;
        radiusArray[1] = topLeftRadiusY;
        radiusArray[2] = topRightRadius;
        radiusArray[3] = topRightRadiusY;

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getBottomLeftRadius())) {
            bottomLeftRadius = mBorderRadiusCache.getBottomLeftRadius();
        }

        if ((!FloatUtil.isUndefined(mBorderRadiusCache.getBottomLeftRadius())
                && mBorderRadiusCache.getBottomLeftRadiusUnit() == 2)
                || (FloatUtil.isUndefined(mBorderRadiusCache.getBottomLeftRadius())
                && !FloatUtil.isUndefined(mBorderRadiusCache.getBorderRadius())
                && mBorderRadiusCache.getBorderRadiusUnit() == 2)) {
            bottomLeftRadiusY = bottomLeftRadius * getBounds().height();
            bottomLeftRadius = bottomLeftRadius * getBounds().width();
        } else {
            bottomLeftRadiusY = bottomLeftRadius;
        }

        if (!FloatUtil.isUndefined(mBorderRadiusCache.getBottomRightRadius())) {
            bottomRightRadius = mBorderRadiusCache.getBottomRightRadius();
        }

        if ((!FloatUtil.isUndefined(mBorderRadiusCache.getBottomRightRadius())
                && mBorderRadiusCache.getBottomRightRadiusUnit() == 2)
                || (FloatUtil.isUndefined(mBorderRadiusCache.getBottomRightRadius())
                && !FloatUtil.isUndefined(mBorderRadiusCache.getBorderRadius())
                && mBorderRadiusCache.getBorderRadiusUnit() == 2)) {
            bottomRightRadiusY = bottomRightRadius * getBounds().height();
            bottomRightRadius = bottomRightRadius * getBounds().width();
        } else {
            bottomRightRadiusY = bottomRightRadius;
        }

        radiusArray[4] = bottomRightRadius;
        radiusArray[5] = bottomRightRadiusY;
        radiusArray[6] = bottomLeftRadius;
        radiusArray[7] = bottomLeftRadiusY;
        // Kept for getBorderSpace(). A fresh array is allocated on each rebuild, so arrays taken
        // earlier are not changed.
        mDrawnRadii = radiusArray;

        // borderRadius for PathForBorder
        float[] borderRadii = new float[8];

        // Stroke radii shrink by half the border width to follow the inset rect, but only when the
        // result stays positive: radius 10 with width 4 gives 8, while radius 1 with width 4 keeps
        // 1.
        borderRadii[0] =
                (topLeftRadius - halfBorderWidth > 0) ? topLeftRadius - halfBorderWidth
                        : topLeftRadius;
        borderRadii[1] =
                (topLeftRadiusY - halfBorderWidth > 0) ? topLeftRadiusY - halfBorderWidth
                        : topLeftRadiusY;
        borderRadii[2] =
                (topRightRadius - halfBorderWidth > 0) ? topRightRadius - halfBorderWidth
                        : topRightRadius;
        borderRadii[3] =
                (topRightRadiusY - halfBorderWidth > 0) ? topRightRadiusY - halfBorderWidth
                        : topRightRadiusY;
        borderRadii[4] =
                (bottomRightRadius - halfBorderWidth > 0) ? bottomRightRadius - halfBorderWidth
                        : bottomRightRadius;
        borderRadii[5] =
                (bottomRightRadiusY - halfBorderWidth > 0) ? bottomRightRadiusY - halfBorderWidth
                        : bottomRightRadiusY;
        borderRadii[6] =
                (bottomLeftRadius - halfBorderWidth > 0) ? bottomLeftRadius - halfBorderWidth
                        : bottomLeftRadius;
        borderRadii[7] =
                (bottomLeftRadiusY - halfBorderWidth > 0) ? bottomLeftRadiusY - halfBorderWidth
                        : bottomLeftRadiusY;

        // The stroke path uses the inset rect and shrunk radii; the fill and outline paths use the
        // full bounds with the unshrunk radii.
        mPathForBorder.addRoundRect(mTempRectForBorderRadius, borderRadii, Path.Direction.CW);
        mPath.addRoundRect(mTempRectForBorderRadiusOutline, radiusArray, Path.Direction.CW);
        mPathForBorderRadiusOutline.addRoundRect(mTempRectForBorderRadiusOutline, radiusArray, Path.Direction.CW);
    }

    private void drawRoundedBackgroundWithBorders(Canvas canvas) {
        // Rebuilds the paths only when they are dirty. It needs mBorderRadiusCache, which
        // hasRoundedBorders() has already confirmed.
        updatePath();
        int backgroundColor = WXResourceUtils.multiplyColorAlpha(mColor, mAlpha);
        if (mNeedPaintBackgourndColor && Color.alpha(backgroundColor) != 0) {
            // Round corner color
            mPaint.setColor(backgroundColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(mPath, mPaint);
        }

        float commonBorderWidth = getBorderWidth();
        // This route strokes one path with the common width and color only, so sides with
        // differing widths (common width 0) draw no border here. The dash pattern is the shorthand
        // effect installed in draw().
        if (commonBorderWidth > 0) {
            mPaint.setColor(WXResourceUtils.multiplyColorAlpha(getBorderColor(), mAlpha));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(commonBorderWidth);
            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Strokes the right edge as a vertical line, using the value passed as borderWidthBottom and
     * the right-side style. It is skipped when the width is not positive or the color is 0 (fully
     * transparent).
     */
    private void drawBottomBorder(Canvas canvas, float borderWidthBottom, int borderColorBottom, int boundsTop,
                                  int boundsLeft, int boundsWidth, int boundsHeight) {

        if (borderWidthBottom > 0 && borderColorBottom != 0) {
            mPaint.setColor(borderColorBottom);
            mPaint.setStrokeWidth(borderWidthBottom);
            updatePathEffectRight(borderWidthBottom);

            mPathForBorder.reset();

            // Vertical line along the right edge, inset by half the stroke width.
            float right = MathUtils.subtract(boundsLeft + boundsWidth,
                    Math.max(MathUtils.divide(borderWidthBottom, 2), 1f));

            // The offset is the larger of half the width and 1px: width 4 at a right edge of 100
            // puts the line at x 98, so the stroke covers 96 to 100, while width 1 puts it at x
            // 99.
            mPathForBorder.moveTo(right, boundsTop);
            mPathForBorder.lineTo(right, boundsTop + boundsHeight);

            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Strokes the bottom edge as a horizontal line with the bottom-side style; the local named
     * left holds the right x of the bounds.
     */
    private void drawLeftBorder(Canvas canvas, float borderWidthLeft, int borderColorLeft, int boundsTop,
                                int boundsLeft, int boundsWidth, int boundsHeight) {

        if (borderWidthLeft > 0 && borderColorLeft != 0) {
            mPaint.setColor(borderColorLeft);
            mPaint.setStrokeWidth(borderWidthLeft);
            updatePathEffectBottom(borderWidthLeft);

            mPathForBorder.reset();

            float left = boundsLeft + boundsWidth;

            // Horizontal line along the bottom edge, inset by half the stroke width.
            float bottom = MathUtils.subtract(boundsTop + boundsHeight,
                    Math.max(MathUtils.divide(borderWidthLeft, 2), 1f));
            mPathForBorder.moveTo(boundsLeft, bottom);
            mPathForBorder.lineTo(left, bottom);

            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Strokes the top edge as a horizontal line with the top-side style, offset down from top by
     * the larger of half the width and 1px.
     */
    private void drawRightBorder(Canvas canvas, float borderWidthRight, int borderColorRight, float top, int boundsLeft,
                                 int boundsWidth) {

        if (borderWidthRight > 0 && borderColorRight != 0) {
            mPaint.setColor(borderColorRight);
            mPaint.setStrokeWidth(borderWidthRight);
            updatePathEffectTop(borderWidthRight);

            mPathForBorder.reset();
            // Horizontal line along the top edge, inset by half the stroke width.
            float t = MathUtils.add(new float[] { top,
                    Math.max(MathUtils.divide(borderWidthRight, 2), 1f) });

            mPathForBorder.moveTo(boundsLeft, t);
            mPathForBorder.lineTo(boundsLeft + boundsWidth, t);
            canvas.drawPath(mPathForBorder, mPaint);
        }
    }

    /**
     * Strokes the left edge as a vertical line with the left-side style, offset right from left by
     * the larger of half the width and 1px; for example, width 4 at left 0 puts the line at x 2.
     */
    private void drawTopBorder(Canvas canvas, float borderWidthTop, int borderColorTop, int boundsTop, float left,
                               int boundsHeight) {

        if (borderWidthTop > 0 && borderColorTop != 0) {
            mPaint.setColor(borderColorTop);
            mPaint.setStrokeWidth(borderWidthTop);
            updatePathEffectLeft(borderWidthTop);

            mPathForBorder.reset();
            // Vertical line along the left edge, inset by half the stroke width.
            float l = MathUtils.add(new float[] { left,
                    Math.max(MathUtils.divide(borderWidthTop, 2), 1f) });

            mPathForBorder.moveTo(l, boundsTop);
            mPathForBorder.lineTo(l, boundsTop + boundsHeight);

            canvas.drawPath(mPathForBorder, mPaint);
        }
    }
    /**
     * The four borders as they are drawn now: each side's color, width and the radius of the
     * corner it starts (top: top-left, right: top-right, bottom: bottom-right, left: bottom-left),
     * as an x, y pair in px.
     */
    public BorderSpace getBorderSpace() {
        // updatePath() reads the radius cache directly, so it runs only when one exists; otherwise
        // the last drawn radii, or zeros, are reported.
        if (mBorderRadiusCache != null) {
            updatePath();
        }
        float[] radius = mDrawnRadii;
        return new BorderSpace(
                new BorderSide(getBorderColor(Spacing.LEFT), getBorderWidth(Spacing.LEFT),
                        radius[6], radius[7]),
                new BorderSide(getBorderColor(Spacing.TOP), getBorderWidth(Spacing.TOP),
                        radius[0], radius[1]),
                new BorderSide(getBorderColor(Spacing.RIGHT), getBorderWidth(Spacing.RIGHT),
                        radius[2], radius[3]),
                new BorderSide(getBorderColor(Spacing.BOTTOM), getBorderWidth(Spacing.BOTTOM),
                        radius[4], radius[5]));
    }

    /**
     * A snapshot of the four borders.
     */
    public static class BorderSpace {
        public final BorderSide borderLeft;

        public final BorderSide borderTop;

        public final BorderSide borderRight;

        public final BorderSide borderBottom;

        BorderSpace(BorderSide left, BorderSide top, BorderSide right, BorderSide bottom) {
            borderLeft = left;
            borderTop = top;
            borderRight = right;
            borderBottom = bottom;
        }
    }

    /**
     * One border: its stroke color, width and corner radius.
     */
    public static class BorderSide {
        private final int strokeColor;

        private final float strokeWidth;

        private final float strokeRadius;

        private final float strokeRadiusY;

        BorderSide(int color, float width, float radiusX, float radiusY) {
            strokeColor = color;
            // Undefined widths and radii become 0, so consumers never see the undefined marker.
            strokeWidth = FloatUtil.isUndefined(width) ? 0f : width;
            strokeRadius = FloatUtil.isUndefined(radiusX) ? 0f : radiusX;
            strokeRadiusY = FloatUtil.isUndefined(radiusY) ? 0f : radiusY;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public float[] getStrokeRadius() {
            // Returns a new x, y array on each call, so callers may change it without affecting
            // this side.
            return new float[]{strokeRadius, strokeRadiusY};
        }
    }
}
