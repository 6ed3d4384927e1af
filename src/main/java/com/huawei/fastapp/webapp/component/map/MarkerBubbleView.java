/*
 * Draws a rounded bubble with a downward tail behind a marker's children, using colours, radius,
 * border width and marker height read from a parameter map. readParams fills those fields and
 * allocates the rectangle and point. onSizeChanged fits the rectangle inside the padding and puts
 * the tail's base at its bottom centre. onDraw paints the bubble before the children are drawn.
 */
package com.huawei.fastapp.webapp.component.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * 局部气泡
 */
public class MarkerBubbleView extends FrameLayout {

    /**
     * 气泡指向的位置
     */
    private android.graphics.Point drawBubble;

    /**
     * 气泡背景绘制区域
     */
    private RectF bounds;

    /**
     * 气泡的圆角半径
     */
    private float borderRadius = 0;

    /**
     * 气泡的边框宽度
     */
    private float borderWidth = 1;

    /**
     * 气泡的边框颜色
     */
    private int borderColor = Color.GRAY;

    /**
     * 气泡背景颜色
     */
    private int backgroundColor = Color.WHITE;

    /**
     * 气泡指向的marker高度
     */
    private float markerHeight;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public MarkerBubbleView(@NonNull Context context) {
        super(context);
    }

    /**
     * 使用指定参数初始化
     *
     * @param context 上下文
     * @param params  气泡配置参数
     */
    public MarkerBubbleView(Context context, HashMap<String, Object> params) {
        this(context);
        readParams(context, params);
    }

    private void drawBubble(Canvas canvas) {
        // Tail height is the bottom padding minus the marker height. Padding 30 and markerHeight
        // 20 give a 10-pixel tail whose base spans 5 pixels on each side of drawBubble.x. A
        // markerHeight above the padding makes the value negative and points the tail up into the
        // bubble.
        float pointHeight = getPaddingBottom() - markerHeight;

        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        // 绘制背景色和指向

        Path path = new Path();
        // The rectangle and the tail triangle go into one path, so a single fill paints both in
        // the background colour.
        path.addRoundRect(bounds, borderRadius, borderRadius, Path.Direction.CCW);
        path.moveTo(drawBubble.x + pointHeight / 2, drawBubble.y);
        path.lineTo(drawBubble.x, drawBubble.y + pointHeight);
        path.lineTo(drawBubble.x - pointHeight / 2, drawBubble.y);
        path.close();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(backgroundColor);
        canvas.drawPath(path, bgPaint);

        // The border takes three passes. First the full rounded rectangle is stroked. Then a
        // background-coloured line covers the rectangle's bottom edge across the tail's base.
        // Last, the tail's two sides are stroked in the border colour. A borderWidth below 1 skips
        // all three and leaves only the fill.
        if (borderWidth >= 1) {
            // 绘制边框
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setColor(borderColor);
            bgPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(bounds, borderRadius, borderRadius, bgPaint);

            // 绘制底部指向标记 尖角存在圆角，只能以线段来方式绘制
            bgPaint.setStrokeCap(Paint.Cap.ROUND);
            bgPaint.setColor(backgroundColor);
            canvas.drawLine(drawBubble.x + pointHeight / 2, drawBubble.y,
                    drawBubble.x - pointHeight / 2, drawBubble.y, bgPaint);

            bgPaint.setColor(borderColor);
            Path pointPath = new Path();
            pointPath.moveTo(drawBubble.x + pointHeight / 2, drawBubble.y);
            pointPath.lineTo(drawBubble.x, drawBubble.y + pointHeight);
            pointPath.lineTo(drawBubble.x - pointHeight / 2, drawBubble.y);
            canvas.drawPath(pointPath, bgPaint);
        }
    }

    /**
     * Float fields need boxed Float values and the colours need Integer values; any other type,
     * such as Double, throws ClassCastException at the cast. Missing keys keep the defaults. The
     * background key is spelled "backGroundColor".
     */
    private void readParams(Context context, HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("borderRadius")) {
                borderRadius = (float) params.get("borderRadius");
            }

            if (params.containsKey("borderWidth")) {
                borderWidth = (float) params.get("borderWidth");
            }

            if (params.containsKey("borderColor")) {
                borderColor = (int) params.get("borderColor");
            }

            if (params.containsKey("backGroundColor")) {
                backgroundColor = (int) params.get("backGroundColor");
            }

            if (params.containsKey("markerHeight")) {
                markerHeight = (float) params.get("markerHeight");
            }
        }

        bounds = new RectF();
        drawBubble = new android.graphics.Point();
        // A FrameLayout skips onDraw unless this flag is cleared, so without it no bubble appears.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubble(canvas);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = newWidth - getPaddingRight();
        bounds.bottom = newHeight - getPaddingBottom();

        // Integer division: a width of 101 gives x = 50.
        drawBubble.x = newWidth / 2;
        drawBubble.y = newHeight - getPaddingBottom();
    }
}
