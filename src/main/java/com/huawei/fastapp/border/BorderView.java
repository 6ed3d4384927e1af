/*
 * A FrameLayout that paints borders from a BorderAttribute over its area in onDraw. applyAttribute
 * stores the attribute and can move the view to the attribute's bounds and request a redraw. When
 * drawing, a corner radius holding exactly one non-percentage value gives a single stroked rounded
 * rectangle. Any other radius, or none, gives four filled rectangles, one per side. The draw
 * helpers share one Paint and RectF, so each resets the paint before use.
 */
package com.huawei.fastapp.border;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the four borders or a rounded border around its content
 */
public class BorderView extends FrameLayout {
    /**
     * Parsed on every draw: "px" is stripped and the rest is split on spaces; only a single value
     * turns on the rounded path.
     */
    private String cornerRadius;
    /**
     * Shared by all draw helpers and the rounded path; setPaintCommonStyle resets it each time so
     * no color or style carries over between sides.
     */
    private Paint paint;
    private RectF rect;
    private BorderAttribute attribute;

    public BorderView(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public BorderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BorderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        rect = new RectF();
    }

    private void drawLeftBorder(Canvas canvas) {
        if (attribute != null) {
            float leftWidth = attribute.getLeftWidth();
            if (leftWidth != 0) {
                setPaintCommonStyle(leftWidth);
                paint.setColor(attribute.getLeftColor());
                // Ends at height minus the bottom width, leaving the bottom-left corner to the
                // bottom strip; e.g. height 100 and bottom width 4 give a left strip from y 0 to
                // 96.
                rect.set(0f, 0f, leftWidth, getMeasuredHeight() - attribute.getBottomWidth());
                canvas.drawRect(rect, paint);
            }
        }
    }

    private void drawTopBorder(Canvas canvas) {
        if (attribute != null) {
            float heightFloat = attribute.getTopWidth();
            if (heightFloat != 0) {
                setPaintCommonStyle(heightFloat);
                paint.setColor(attribute.getTopColor());
                // Starts at the left width so the top-left corner, already covered by the left
                // strip, is not painted twice.
                rect.set(attribute.getLeftWidth(), 0, getMeasuredWidth(), heightFloat);
                canvas.drawRect(rect, paint);
            }
        }
    }

    private void drawRightBorder(Canvas canvas) {
        if (attribute != null) {
            float rightWidth = attribute.getRightWidth();
            if (rightWidth != 0) {
                setPaintCommonStyle(rightWidth);
                paint.setColor(attribute.getRightColor());
                // Starts below the top strip, leaving the top-right corner to it, and runs to full
                // height so this strip owns the bottom-right corner.
                rect.set(getMeasuredWidth() - rightWidth, attribute.getTopWidth(), getMeasuredWidth(),
                    getMeasuredHeight());
                canvas.drawRect(rect, paint);
            }
        }
    }

    private void drawBottomBorder(Canvas canvas) {
        if (attribute != null) {
            float bottomWidth = attribute.getBottomWidth();
            if (bottomWidth != 0) {
                setPaintCommonStyle(bottomWidth);
                paint.setColor(attribute.getBottomColor());
                // Stops at width minus the right width so the bottom-right corner stays with the
                // right strip; with the other three strips, each corner is painted by exactly one
                // side.
                rect.set(0, getMeasuredHeight() - bottomWidth, getMeasuredWidth() - attribute.getRightWidth(),
                    getMeasuredHeight());
                canvas.drawRect(rect, paint);
            }
        }
    }

    private void setPaintCommonStyle(float width) {
        // After reset the style is the default FILL, so the stroke width has no effect on the
        // drawRect calls; it only matters for the rounded path, which switches to STROKE.
        paint.reset();
        paint.setStrokeWidth(width);
    }

    /**
     * With isNeedMeasure false the attribute is only stored and nothing is laid out or
     * invalidated, so the caller must trigger the redraw.
     */
    public void applyAttribute(BorderAttribute attribute, boolean isNeedMeasure) {
        this.attribute = attribute;
        if (isNeedMeasure) {
            layout((int) attribute.getLeft(), (int) attribute.getTop(), (int) attribute.getRight(),
                (int) attribute.getBottom());
            invalidate();
        }
    }

    /**
     * Lazily creates a default attribute (zero widths, black colors) and keeps it, so repeated
     * calls return the same non-null object.
     */
    public BorderAttribute getAttribute() {
        if (attribute == null) {
            attribute = new BorderAttribute.Builder().build();
        }
        return attribute;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (attribute != null) {
            if (cornerRadius != null) {
                // A value containing "%" always falls back to the four straight strips.
                if (!cornerRadius.contains("%")) {
                    // E.g. "8px" yields ["8"], so the rounded path draws with radius 8, while "4px
                    // 8px" yields two entries and takes the four-strip path.
                    String[] cornerRadii = cornerRadius.replace("px", "").split(" ");
                    List<String> cornerRadiiList = new ArrayList<>();
                    for (String str : cornerRadii) {
                        cornerRadiiList.add(str);
                    }

                    if (cornerRadiiList.size() == 1) {
                        float leftWidth = attribute.getLeftWidth();
                        // Only the left width and left color are used for the rounded border; the
                        // other three sides' widths and colors are ignored here.
                        if (leftWidth != 0) {
                            setPaintCommonStyle(leftWidth);
                            paint.setColor(attribute.getLeftColor());
                            paint.setStyle(Paint.Style.STROKE);

                            RectF rect = new RectF();
                            // The stroke is centered on the view's edges, so about half its width
                            // falls outside the view's area.
                            rect.set(0f, 0f, getMeasuredWidth(), getMeasuredHeight());
                            // 绘制圆角
                            canvas.drawRoundRect(rect, Float.parseFloat(cornerRadiiList.get(0)),
                                Float.parseFloat(cornerRadiiList.get(0)), paint);
                        }
                    } else {
                        drawLeftBorder(canvas);
                        drawTopBorder(canvas);
                        drawRightBorder(canvas);
                        drawBottomBorder(canvas);
                    }
                } else {
                    drawLeftBorder(canvas);
                    drawTopBorder(canvas);
                    drawRightBorder(canvas);
                    drawBottomBorder(canvas);
                }
            } else {
                drawLeftBorder(canvas);
                drawTopBorder(canvas);
                drawRightBorder(canvas);
                drawBottomBorder(canvas);
            }
        }
    }

    /**
     * Takes effect on the next draw; this setter does not call invalidate itself.
     */
    public void setCornerRadius(String cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

}
