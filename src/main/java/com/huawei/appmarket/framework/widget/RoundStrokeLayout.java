/*
 * LinearLayout that draws a rounded outline over its children. All constructors lead to the
 * four-argument one, which reads the corner radius once through applyAttributes. dispatchDraw uses
 * that radius on every draw, with stroke color and width taken from resources.
 */
package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppLogger;

public class RoundStrokeLayout extends LinearLayout {

    private int cornerRadius;

    public RoundStrokeLayout(Context context) {
        this(context, null);
    }

    public RoundStrokeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundStrokeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundStrokeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The dimension resource is the default radius. It is kept when no attributes are given,
        // when corner_radius is absent, or when reading it throws a RuntimeException, which is
        // only logged.
        cornerRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.appgallery_default_corner_radius_m);
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.round_image_view, defStyleAttr, 0);
        try {
            cornerRadius = typedArray.hasValue(R.styleable.round_image_view_corner_radius) ?
                    typedArray.getDimensionPixelSize(R.styleable
                            .round_image_view_corner_radius, cornerRadius) : cornerRadius;
        } catch (RuntimeException e) {
            AppLogger.warnLog("LinearLayoutStrokeView", "CropRightRoundImageView init(AttributeSet attrs) " + e.getMessage());
        } finally {
            // A TypedArray must be recycled after use, and the finally block does this on every
            // path.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stroke lands on top of them.
        super.dispatchDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(getContext().getResources()
                .getColor(R.color.appgallery_color_card_stroke_normal));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        float strokeSize = getContext().getResources().getDimension(R.dimen.appgallery_card_stroke_width);
        paint.setStrokeWidth(strokeSize);
        // The stroke is centred on the path, so insetting the rectangle by half its width keeps it
        // inside the view. For example, a 2 px stroke on a 100 px wide view uses a rect from 1 to
        // 99 and paints from 0 to 100.
        float adapter = strokeSize / 2;
        RectF rect = new RectF(adapter, adapter, getWidth() - adapter, getHeight() - adapter);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

}
