/*
 * Draws coloured borders over a FrameLayout using a ShadowConfig, where each padding value sets
 * that side's thickness and each colour sets that side's colour. onDraw takes one of two paths.
 * When setCornerRadius gave a single pixel value with no "%", it draws one rounded stroke.
 * Otherwise it draws the four sides as filled rectangles, in the order left, top, right, bottom.
 * Every constructor calls initPaint, which creates the one Paint and RectF that each side method
 * reuses, and setPaintCommonStyle resets that paint before each use. Touches go to a
 * GestureDetector when one has been set.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BorderFrameLayout extends FrameLayout {
    private ShadowConfig attribute;
    private Paint paint;
    private RectF rect;
    private String cornerRadius;
    GestureDetector gestureDetector = null;
    public BorderFrameLayout(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public BorderFrameLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BorderFrameLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void drawBottomBorder(Canvas canvas) {
        if (attribute != null) {
            // Rectangle edges are chosen so that each corner belongs to exactly one side. For a
            // 100x50 view with all widths 2: left is (0,0,2,48), top is (2,0,100,2), right is
            // (98,2,100,50) and bottom is (0,48,98,50).
            float width = attribute.getPaddingBottom();
            if (width != 0f) {
                // The reset in setPaintCommonStyle puts the paint back to the default FILL style,
                // so drawRect fills the rectangle and the stroke width has no visible effect here.
                setPaintCommonStyle(width);
                paint.setColor(attribute.getColorBottom());
                rect.set(0, getMeasuredHeight() - width, getMeasuredWidth() - width,
                        getMeasuredHeight());
                canvas.drawRect(rect, paint);
            }
        }

    }

    private void drawLeftBorder(Canvas canvas) {
        if (attribute != null) {
            float width = attribute.getPaddingLeft();
            if (width != 0f) {
                setPaintCommonStyle(width);
                paint.setColor(attribute.getColorLeft());
                rect.set(0, 0, width, getMeasuredHeight() - width);
                canvas.drawRect(rect, paint);
            }
        }

    }

    private void drawRightBorder(Canvas canvas) {
        if (attribute != null) {
            float width = attribute.getPaddingRight();
            if (width != 0f) {
                setPaintCommonStyle(width);
                paint.setColor(attribute.getColorRight());
                rect.set(getMeasuredWidth() - width, width, getMeasuredWidth(),
                        getMeasuredHeight());
                canvas.drawRect(rect, paint);
            }
        }

    }

    private void drawTopBorder(Canvas canvas) {
        if (attribute != null) {
            float width = attribute.getPaddingTop();
            if (width != 0f) {
                setPaintCommonStyle(width);
                paint.setColor(attribute.getColorTop());
                rect.set(width, 0, getMeasuredWidth(), width);
                canvas.drawRect(rect, paint);
            }
        }

    }

    private void initPaint() {
        paint = new Paint();
        rect = new RectF();
        // FrameLayout skips onDraw by default, so without this none of the borders would be drawn.
        setWillNotDraw(false);
    }

    private void setPaintCommonStyle(float strokeWidth) {
        // The reset is needed because the rounded-stroke path in onDraw leaves the shared paint in
        // STROKE style.
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
    }

    public void applyAttribute(ShadowConfig attribute, boolean translate) {
        this.attribute = attribute;
        if (translate) {
            // When translate is true, layout() receives the config's four radius values, truncated
            // to int, as the left, top, right and bottom edges, and the view is then redrawn. When
            // translate is false, the new config only appears on the next draw.
            layout((int) attribute.getRadiusTopLeft(), (int) attribute.getRadiusTopRight(),
                    (int) attribute.getRadiusBottomRight(),
                    (int) attribute.getRadiusBottomLeft());
            invalidate();
        }
    }

    public ShadowConfig getAttribute() {
        // Creates a default config on first access, so this never returns null. From then on,
        // onDraw no longer returns early.
        if (attribute == null) {
            attribute = new ShadowConfig.Builder().build();
        }
        return attribute;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (attribute == null) {
            return;
        }
        // A single pixel radius draws one rounded stroke; otherwise each side is drawn on its own.
        if (cornerRadius != null && !cornerRadius.contains("%")) {
            // "8px" becomes the single entry "8", which gives one rounded rectangle with corner
            // radius 8. "4px 8px" gives two entries and falls through to the four separate sides.
            // A single entry that is not numeric makes Float.parseFloat throw.
            String convertTemp[] = cornerRadius.replace("px", "").split(" ");
            List<String> cornerRadiusTemp = new ArrayList<>();
            for(String temp : convertTemp){
                cornerRadiusTemp.add(temp);
            }
            if (cornerRadiusTemp.size() == 1) {
                // The rounded outline uses only the left width and the left colour. If the left
                // width is 0, nothing is drawn at all, because the method still returns below.
                float width = attribute.getPaddingLeft();
                if (width != 0f) {
                    setPaintCommonStyle(width);
                    paint.setColor(attribute.getColorLeft());
                    paint.setStyle(Paint.Style.STROKE);
                    RectF rectF = new RectF();
                    rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    canvas.drawRoundRect(rectF, Float.parseFloat(cornerRadiusTemp.get(0)),
                            Float.parseFloat(cornerRadiusTemp.get(0)), paint);
                }
                return;
            }
        }
        drawLeftBorder(canvas);
        drawTopBorder(canvas);
        drawRightBorder(canvas);
        drawBottomBorder(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // Once a detector is set, its result fully replaces the default FrameLayout touch
            // handling.
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setCornerRadius(String cornerRadius){
        this.cornerRadius = cornerRadius;
    }

    public void setGestureDetected(GestureDetector gestureDetected){
        gestureDetector = gestureDetected;
    }
}
