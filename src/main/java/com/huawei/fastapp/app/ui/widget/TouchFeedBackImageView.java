/*
 * An ImageView that draws a state-driven feedback drawable over its content and can draw a round
 * border. The feedback drawable is chosen when the view is attached: the one from XML attributes
 * if present, otherwise a default selector. drawableStateChanged passes each state change, such as
 * a press, to that drawable and redraws, and dispatchDraw paints it over the whole view.
 * BORDER_PAINT is static and shared by every instance, and its colour is set again on each draw.
 */
package com.huawei.fastapp.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.weex.R;

public class TouchFeedBackImageView extends AppCompatImageView {

    private static final int PAINT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;
    /**
     * The stroke width and style are set once in the static block.
     */
    private static final Paint BORDER_PAINT = new Paint(PAINT_FLAGS);

    private static final float STROKE_WIDTH = 1.0f;

    private static final int FEEDBACK_ALPHA = 6;

    private Drawable defaultDrawable;
    private boolean needTouchFeedback = true;
    private Drawable touchFeedbackDrawable;
    private boolean needImageBorder = false;

    static {
        BORDER_PAINT.setStrokeWidth(STROKE_WIDTH);
        BORDER_PAINT.setStyle(Paint.Style.STROKE);
    }

    public TouchFeedBackImageView(Context context) {
        super(context);
    }

    public TouchFeedBackImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TouchFeedBackImageView);
        // Only this constructor reads the attribute drawable. With the other constructors
        // defaultDrawable stays null, so the default selector is used.
        defaultDrawable = ta.getDrawable(0);
        ta.recycle();
    }

    public TouchFeedBackImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (touchFeedbackDrawable != null && needTouchFeedback) {
            // Bounds are set on every draw, so the overlay keeps up with size changes.
            touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
            touchFeedbackDrawable.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        if (touchFeedbackDrawable != null && needTouchFeedback) {
            // The new state is applied before the base class handles the change, and invalidate
            // makes the overlay redraw.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    public boolean isNeedImageBorder() {
        return needImageBorder;
    }

    public boolean isNeedTouchFeedback() {
        return needTouchFeedback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On every attach, this replaces any drawable passed to setTouchFeedbackDrawable
        // beforehand.
        setTouchFeedbackDrawable(defaultDrawable == null
                ? getResources().getDrawable(R.drawable.fastapp_mask_image_allround_selector)
                : defaultDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needImageBorder) {
            BORDER_PAINT.setColor(getResources().getColor(R.color.image_icon_border));
            // For a 48x40 view, the radius is 20 and the circle is centred at (20, 20) with radius
            // 19, inset by the stroke width. On a non-square view the circle sits at the top-left.
            float radius = Math.min(getWidth(), getHeight()) / 2.0f;
            if (radius > 0) {
                canvas.drawCircle(radius, radius, radius - STROKE_WIDTH, BORDER_PAINT);
            }
        }
    }

    /**
     * Sets Need Image Border flag
     * @param needImageBorder true to draw a round border, false otherwise
     */
    public void setNeedImageBorder(boolean needImageBorder) {
        this.needImageBorder = needImageBorder;
        invalidate();
    }

    /**
     * Sets need touch feed back flag
     * @param needTouchFeedback true if need touch feedback, false disable
     */
    public void setNeedTouchFeedback(boolean needTouchFeedback) {
        // There is no invalidate here, so the change shows on the next draw or state change.
        this.needTouchFeedback = needTouchFeedback;
    }

    /**
     * Sets touch feedback drawable
     * @param touchFeedbackDrawable drawable for touch feed back
     */
    public void setTouchFeedbackDrawable(Drawable touchFeedbackDrawable) {
        // The new drawable is not given the current state until the next state change.
        this.touchFeedbackDrawable = touchFeedbackDrawable;
    }
}
