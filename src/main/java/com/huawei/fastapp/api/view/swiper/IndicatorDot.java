/*
 * Draws an indicator dot: a filled, anti-aliased circle centred in the view. It is painted with
 * the selected colour while the view is selected and with the normal colour otherwise. The view
 * measures itself as a square twice the dot size, and the circle's diameter equals the size, so
 * the dot sits inside with a margin.
 */
package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.huawei.fastapp.utils.FloatMathUtils;

/**
 * IndicatorDot
 */
public class IndicatorDot extends View {

    private Paint normalPaint;

    private Paint selectedPaint;

    private float size;

    public IndicatorDot(Context context) {
        super(context);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);

        // draw by yourself
        this.setWillNotDraw(false);
    }

    public int getColor() {
        return normalPaint.getColor();
    }

    public int getSelectedColor() {
        return selectedPaint.getColor();
    }

    /**
     * onDraw
     *
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Centre point. The radius is half of size, so a size of 10 in a 20 by 20 view draws a
        // circle of radius 5 at (10, 10).
        float divideIntFloat = FloatMathUtils.divideIntFloat(getWidth(), 2.0F);
        float divideIntFloat1 = FloatMathUtils.divideIntFloat(getHeight(), 2.0F);

        // draw the node in color of normal or selected
        Paint paint = isSelected() ? selectedPaint : normalPaint;
        float divideFloats = FloatMathUtils.divideFloats(size, 2.0F);
        canvas.drawCircle(divideIntFloat, divideIntFloat1, divideFloats, paint);
    }

    /**
     * onMeasure
     *
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for a square of twice the size,
        // rounded to whole pixels.
        this.setMeasuredDimension(Math.round(FloatMathUtils.multiplyFloats(size, 2.0F)),
                Math.round(FloatMathUtils.multiplyFloats(size, 2.0F)));
    }

    public void setColor(int color) {
        normalPaint.setColor(color);
    }

    public void setSelectedColor(int color) {
        selectedPaint.setColor(color);
    }

    /**
     * Only stored here; the new size is read on the next measure and draw pass.
     */
    public void setSize(float size) {
        this.size = size;
    }

}
