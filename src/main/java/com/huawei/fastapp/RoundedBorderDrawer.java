package com.huawei.fastapp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import java.util.Arrays;
import java.util.Map;

/**
 * Support background rounded corner and border style drawing logic
 */
public class RoundedBorderDrawer implements CanvasRenderer {
    public static final int CORNER_ARRAY_SIZE = 8;
    private final View view;
    private final Paint clearPaint;
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final RectF boundsRect;
    private final RectF contentRect;
    private final Path clipPath;
    private final int[] padding;
    private final float[] radii;

    public RoundedBorderDrawer(View _view) {
        view = _view;
        radii = new float[CORNER_ARRAY_SIZE];
        padding = new int[4];
        boundsRect = new RectF();
        contentRect = new RectF();
        clearPaint = new Paint();
        fillPaint = new Paint();
        strokePaint = new Paint();
        clipPath = new Path();
        initPaints();
    }

    @Override
    public void setViewport(int width, int height, int right, int bottom) {
        boundsRect.set(width, height, right, bottom);
    }
    @Override
    public int drawAndCount(Canvas canvas, Map<ResizeHandle, EnabledValue> handleStyles) {
        // Clip the drawn canvas,the content is only displayed within the canvas
        if (handleStyles.size() == 0) {
            return Integer.MIN_VALUE;
        }
        computeContentRect(view, boundsRect, contentRect);

        Arrays.fill(radii, 0);
        BorderUtils.computeRadii((int) contentRect.width(),
                (int) contentRect.height(), handleStyles, radii);
        // apply border-radius to the content
        addRoundRectPath(clipPath, radii, contentRect);
        // Save a layer so the content can be masked by the rounded path
        int count = canvas.saveLayer(boundsRect, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawPath(clipPath, fillPaint);
        canvas.saveLayer(boundsRect, clearPaint, Canvas.ALL_SAVE_FLAG);
        return count;

    }

    @Override
    public void updateStyles(Map<Edge, EnabledValue> styles,
                             Map<Edge, EnabledValue> borderWidth) {
        int[] tempBuffer = new int[4];
        BorderUtils.computeInsets(view.getWidth(), view.getHeight(), styles, tempBuffer);

        int[] borderBuffer = new int[4];
        BorderUtils.computeInsets(view.getWidth(), view.getHeight(), borderWidth, borderBuffer);
        // Get component inner border width
        int sides = BorderUtils.sumInsets(borderBuffer);
        // Set the inner boundary width
        view.setPadding(
                tempBuffer[0] + sides,
                tempBuffer[1] + sides,
                tempBuffer[2] + sides,
                tempBuffer[3] + sides);
    }

    @Override
    public void updateZIndex(Map<Edge, Integer> zIndexAttr) {
        int[] temp = new int[4];
        BorderUtils.computeColors(zIndexAttr, temp);
        strokePaint.setColor(BorderUtils.toColor(temp));
    }

    @Override
    public void drawContent(Canvas canvas,
                            Map<ResizeHandle, EnabledValue> handleStyleMap,
                            Map<Edge, EnabledValue> borderStyle,
                            Map<Edge, Integer> borderContent) {
        if (borderStyle.size() == 0) {
            return;
        }

        BorderUtils.computeInsets(view.getWidth(), view.getHeight(), borderStyle, padding);
        int borderWidth = BorderUtils.sumInsets(padding);
        if (borderWidth == 0) {
            return;
        }
        // Get component inner boundary
        computeContentRect(view, boundsRect, contentRect);
        // Get the boundary radius settings of classes such as rounded corners
        BorderUtils.computeRadii((int) contentRect.width(), (int) contentRect
                .height(), handleStyleMap, radii);

        BorderUtils.adjustRadii(radii, ((float) borderWidth) / 2);

        computeStrokeRect(boundsRect, contentRect, borderWidth);

        addRoundRectPath(clipPath, radii, contentRect);

        strokePaint.setStrokeWidth(borderWidth);

        canvas.drawPath(clipPath, strokePaint);

        strokePaint.setStrokeWidth(0);
    }

    /**
     * Get the inner boundary of the component for drawing
     *
     * @param views current view
     * @param rect current content rect
     * @param inner inner rect
     */
    private void computeContentRect(View views, RectF rect, RectF inner) {
        int left = views.getPaddingLeft();
        int right = views.getPaddingRight();
        int top = views.getPaddingTop();
        int bottom = views.getPaddingBottom();
        inner.set(left, top, rect.width() - right, rect.height() - bottom);
    }

    /**
     * Calculate the stroke rect, inset by half of the stroke width
     *
     * @param radius outer bounds of the component
     * @param bounds receives the stroke rect
     * @param strokeWidth component border width
     */
    private void computeStrokeRect(RectF radius, RectF bounds, int strokeWidth) {
        float half = strokeWidth / 2f;
        bounds.set(half, half, radius.width() - half, radius.height() - half);
    }

    /**
     * Add a rounded rectangle
     *
     * @param edgePath current draw path
     * @param radii radius setting
     * @param paintingRect drawing rect
     */
    private void addRoundRectPath(Path edgePath, float[] radii, RectF paintingRect) {
        edgePath.rewind();
        edgePath.addRoundRect(paintingRect, radii, Path.Direction.CW);
    }

    /**
     * Initialize the paints used for masking and for drawing the edge line
     */
    private void initPaints() {
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xffffffff);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

}
