/*
 * Draws a border inside its bounds from four parts that it reads from a ComponentHolder at the
 * start of every draw. When the SlotSet part (leftBorder) is present, it strokes one rounded
 * rectangle with a single width, color and optional dash effect. Otherwise it strokes up to four
 * straight edges, and each edge takes its own width, color string and line style. onResponse swaps
 * in a new holder and requests a redraw, and alpha and the color filter act on the one paint that
 * every stroke shares.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Drawable that draws the border of a view
 */
public class BorderDrawable extends Drawable implements ResponseCallback {
    /**
     * Every stroke uses this paint, so each drawing pass resets it before and after use; without
     * the resets, color, width or dash settings from one edge would carry over into the next pass.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Context context;

    /**
     * This is the only source of the four parts below; onResponse replaces it and updateFromStyle
     * re-reads it on each draw.
     */
    private ComponentHolder borderStyle;

    /**
     * A non-null value selects the rounded-rectangle mode and is the input
     * BorderPathUtils.computeCornerRadii turns into the radii array.
     */
    private SlotSet leftBorder;

    /**
     * Holds the color strings; each edge uses its own getter and falls back to getColor() when
     * that returns null.
     */
    private ThemeColors rightBorder;

    /**
     * Holds the widths; a negative per-edge value falls back to getRadius(), which is also the
     * single width when isUniform() is false.
     */
    private EdgeInsets bottomBorder;

    /**
     * Holds the per-edge and center line styles that createPathEffect turns into dash effects;
     * when it is null every line is drawn solid.
     */
    private BorderStyleSet topBorder;

    /**
     * Applied to every stroke in the range 0..255 and starts fully opaque; setAlpha changes it.
     */
    private int alpha = 255;

    /**
     * constructor
     *
     * @param context context
     * @param borderStyle BorderStyle
     */
    public BorderDrawable(Context context, ComponentHolder borderStyle) {
        this.context = context;
        this.borderStyle = borderStyle;
    }

    private void drawRoundRectBorder(Canvas canvas) {
        canvas.save();
        float borderWidth = getBorderWidth();
        // A zero or negative width draws nothing, which covers the case where the width part is
        // missing.
        if (borderWidth <= 0.0f) {
            return;
        }

        int borderColor = getBorderColor();
        PathEffect pathEffect = createEffect(borderWidth);
        RectF rect = new RectF(getBounds());
        float halfWidth = borderWidth / 2.0f;
        // A stroke is centered on its path, so insetting by half the width keeps it inside the
        // bounds; for example, bounds 0..100 with width 4 give a path rectangle 2..98, and the
        // stroke covers 0..100.
        rect.inset(halfWidth, halfWidth);
        float[] radiusArray = BorderPathUtils.computeCornerRadii(context, leftBorder, getBounds(), borderWidth);

        borderPaint.reset();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setPathEffect(pathEffect);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAlpha(alpha);
        Path path = new Path();
        path.reset();
        path.addRoundRect(rect, radiusArray, Path.Direction.CW);
        canvas.drawPath(path, borderPaint);
        borderPaint.reset();
        canvas.restore();
    }

    private void drawBorderSides(Canvas canvas) {
        // Without a width part no edge has a width, so nothing is drawn.
        if (bottomBorder == null) {
            return;
        }
        if (rightBorder == null) {
            // An empty color part lets the edge methods call its getters without each checking for
            // null.
            rightBorder = new ThemeColors();
        }
        canvas.save();
        Rect bounds = getBounds();
        Path linePath = new Path();
        borderPaint.reset();
        borderPaint.setAlpha(alpha);
        borderPaint.setStyle(Paint.Style.STROKE);

        // The four calls run in this order: a vertical line at the left edge, a horizontal line at
        // the top, a vertical line at the right edge, then a horizontal line at the bottom. Each
        // call sets color, width and effect on the shared paint and clears the shared path before
        // drawing.
        drawRightLine(canvas, linePath, bounds);

        // draw top line
        drawTopLine(canvas, linePath, bounds);

        drawLeftLine(canvas, linePath, bounds);

        // draw bottom line
        drawBottomLine(canvas, linePath, bounds);
        borderPaint.reset();
        canvas.restore();
    }

    /**
     * Draws the horizontal line at the bottom edge, using the quaternary color, the right width
     * and the right style.
     */
    private void drawBottomLine(Canvas canvas, Path linePath, Rect bounds) {
        String borderColor = rightBorder.getQuaternary();
        if (borderColor == null) {
            borderColor = rightBorder.getColor();
        }
        float width = bottomBorder.getRight();
        if (width < 0.0f) {
            width = bottomBorder.getRadius();
        }
        PathEffect pathEffect = null;
        if (topBorder != null) {
            pathEffect = createPathEffect(topBorder.getRightStyle(), width);
        }
        // An edge is skipped when its width is not positive or no color string is found; a string
        // that cannot be parsed is drawn as transparent.
        if (width > 0 && borderColor != null) {
            borderPaint.setColor(ColorParser.parseColor(borderColor, Color.TRANSPARENT));
            borderPaint.setStrokeWidth(width);
            borderPaint.setPathEffect(pathEffect);
            linePath.reset();
            // The line sits half its width above the bottom edge, and at least 1 px above it; for
            // example, top 0, height 50 and width 6 give y = 47, so the stroke spans 44..50.
            float heightFloat = bounds.top + bounds.height() - Math.max(width / 2, 1);
            linePath.moveTo(bounds.left, heightFloat);
            linePath.lineTo(bounds.left + bounds.width(), heightFloat);
            canvas.drawPath(linePath, borderPaint);
        }
    }

    /**
     * Draws a vertical line at the left edge of the bounds, using the primary color, the top width
     * and the top style.
     */
    private void drawRightLine(Canvas canvas, Path linePath, Rect bounds) {
        String borderColor = rightBorder.getPrimary();
        if (borderColor == null) {
            borderColor = rightBorder.getColor();
        }
        float width = bottomBorder.getTop();
        if (width < 0.0f) {
            width = bottomBorder.getRadius();
        }
        PathEffect pathEffect = null;
        if (topBorder != null) {
            pathEffect = createPathEffect(topBorder.getTopStyle(), width);
        }
        if (width > 0 && borderColor != null) {
            borderPaint.setColor(ColorParser.parseColor(borderColor, Color.TRANSPARENT));
            borderPaint.setStrokeWidth(width);
            borderPaint.setPathEffect(pathEffect);
            linePath.reset();
            // For example, left 0 with width 1 gives max(0.5, 1) = 1, so x = 1; the 1 px minimum
            // keeps thin lines from being cut in half by the edge.
            float widthFloat = bounds.left + Math.max(width / 2, 1.0f);
            linePath.moveTo(widthFloat, bounds.top);
            linePath.lineTo(widthFloat, bounds.top + bounds.height());
            canvas.drawPath(linePath, borderPaint);
        }
    }

    /**
     * Draws a vertical line at the right edge of the bounds, using the tertiary color, the left
     * width and the left style.
     */
    private void drawLeftLine(Canvas canvas, Path linePath, Rect bounds) {
        String borderColor = rightBorder.getTertiary();
        if (borderColor == null) {
            borderColor = rightBorder.getColor();
        }
        float width = bottomBorder.getLeft();
        if (width < 0.0f) {
            width = bottomBorder.getRadius();
        }
        PathEffect pathEffect = null;
        if (topBorder != null) {
            pathEffect = createPathEffect(topBorder.getLeftStyle(), width);
        }
        if (width > 0 && borderColor != null) {
            borderPaint.setColor(ColorParser.parseColor(borderColor, Color.TRANSPARENT));
            borderPaint.setStrokeWidth(width);
            borderPaint.setPathEffect(pathEffect);
            linePath.reset();
            // For example, left 0, bounds width 100 and stroke 8 give x = 96, so the stroke covers
            // 92..100.
            float widthFloat = (float) (bounds.left + bounds.width() - Math.max(width / 2.0, 1));
            linePath.moveTo(widthFloat, bounds.top);
            linePath.lineTo(widthFloat, bounds.top + bounds.height());
            canvas.drawPath(linePath, borderPaint);
        }
    }

    /**
     * Draws the horizontal line at the top edge, using the secondary color, the bottom width and
     * the bottom style.
     */
    private void drawTopLine(Canvas canvas, Path linePath, Rect bounds) {
        String borderColor = rightBorder.getSecondary();
        if (borderColor == null) {
            borderColor = rightBorder.getColor();
        }
        float width = bottomBorder.getBottom();
        if (width < 0.0f) {
            width = bottomBorder.getRadius();
        }
        PathEffect pathEffect = null;
        if (topBorder != null) {
            pathEffect = createPathEffect(topBorder.getBottomStyle(), width);
        }
        if (width > 0 && borderColor != null) {
            borderPaint.setColor(ColorParser.parseColor(borderColor, Color.TRANSPARENT));
            borderPaint.setStrokeWidth(width);
            borderPaint.setPathEffect(pathEffect);
            linePath.reset();
            float heightFloat = bounds.top + Math.max(width / 2, 1);
            linePath.moveTo(bounds.left, heightFloat);
            linePath.lineTo(bounds.left + bounds.width(), heightFloat);
            canvas.drawPath(linePath, borderPaint);
        }
    }

    /**
     * With no color part the result is black; otherwise the primary string is used when
     * isAllMatching() is true and getColor() when it is false, and black is passed as the parse
     * default.
     */
    private int getBorderColor() {
        if (rightBorder == null) {
            return Color.BLACK;
        }
        String colorStr = rightBorder.isAllMatching() ? rightBorder.getPrimary() : rightBorder.getColor();
        return ColorParser.parseColor(colorStr, Color.BLACK);
    }

    /**
     * The center style takes precedence; when it is absent, a uniform style set uses its top
     * style, and a non-uniform set gives a solid line.
     */
    private PathEffect createEffect(float width) {
        if (topBorder == null) {
            return null;
        }
        BorderStyleSet.LineStyle centerStyle;
        if (topBorder.getCenterStyle() != null) {
            centerStyle = topBorder.getCenterStyle();
        } else if (topBorder.isUniform()) {
            centerStyle = topBorder.getTopStyle();
        } else {
            return null;
        }
        return createPathEffect(centerStyle, width);
    }

    private float getBorderWidth() {
        if (bottomBorder == null) {
            return 0.0f;
        }
        // A uniform width part uses its top value for the whole rectangle, and a non-uniform one
        // uses getRadius().
        return bottomBorder.isUniform() ? bottomBorder.getTop() : bottomBorder.getRadius();
    }

    private void updateFromStyle() {
        // Re-reading on each draw means a holder swapped in by onResponse takes effect on the next
        // frame.
        bottomBorder = borderStyle.getThirdComponent();
        rightBorder = borderStyle.getFourthComponent();
        leftBorder = borderStyle.getFirstComponent();
        topBorder = borderStyle.getSecondComponent();
    }

    @Override
    public void onResponse(ComponentHolder viewStyle) {
        // The check compares references, so passing the same holder again causes no redraw even if
        // its contents changed.
        if (viewStyle != borderStyle) {
            borderStyle = viewStyle;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        updateFromStyle();
        // leftBorder alone decides between the single rounded stroke and the four separate edges.
        if (leftBorder != null) {
            drawRoundRectBorder(canvas);
        } else {
            drawBorderSides(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // A positive getAlpha() reports TRANSLUCENT and zero reports TRANSPARENT.
        return getAlpha() > 0 ? PixelFormat.TRANSLUCENT : PixelFormat.TRANSPARENT;
    }

    /**
     * A null style falls back to the center style, which is read from topBorder; the shown callers
     * invoke this only after checking that topBorder is set. DASHED gives dashes and gaps of three
     * times the width, and DOTTED gives dashes and gaps equal to the width, raising widths between
     * 0 and 2 to 2; for example, width 1 gives 2 on, 2 off. Any other style gives null, which
     * draws a solid line.
     */
    PathEffect createPathEffect(BorderStyleSet.LineStyle lineStyle, float width) {
        if (lineStyle == null) {
            lineStyle = topBorder.getCenterStyle();
            if (lineStyle == null) {
                return null;
            }
        }
        switch (lineStyle) {
            case DASHED:
                return new DashPathEffect(new float[] {width * 3, width * 3, width * 3, width * 3}, 0);
            case DOTTED:
                width = width < 2 && width > 0 ? 2 : width;
                return new DashPathEffect(new float[] {width, width, width, width}, 0);
            default:
                return null;
        }
    }

    /**
     * 设置透明度
     *
     * @param alpha 参数
     */
    @Override
    public void setAlpha(int alpha) {
        // A redraw is requested only when the value actually changes.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        borderPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
