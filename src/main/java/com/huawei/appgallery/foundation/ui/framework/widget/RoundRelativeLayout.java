/*
 * Clips a RelativeLayout and its children to a rounded rectangle and can overlay a state-driven
 * touch feedback drawable. draw() opens an offscreen layer holding the filled rounded rectangle,
 * then a second layer whose paint uses SRC_IN. When restore composites that second layer,
 * everything super.draw painted survives only inside the rectangle. The rectangle follows the view
 * size in onLayout, and the corner radius defaults to 8. The feedback drawable is loaded at attach
 * time and follows the view's drawable state.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.huawei.appmarket.hiappbase.R;

public class RoundRelativeLayout extends RelativeLayout {
    /**
     * Corner radius in pixels, used for both the x and y radius; setRectAdius changes it and
     * redraws.
     */
    private float rect_adius;
    private Context mContext;
    private boolean shadeEnable;
    private Drawable touchFeedbackDrawable;
    /**
     * Reset to the view's full size on every layout pass.
     */
    private final RectF roundRect;
    private final Paint maskPaint, zonePaint;

    public RoundRelativeLayout(Context context) {
        super(context);
        roundRect = new RectF();
        maskPaint = new Paint();
        zonePaint = new Paint();
        rect_adius = 8f;
        shadeEnable = true;

        init(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        roundRect = new RectF();
        maskPaint = new Paint();
        zonePaint = new Paint();
        rect_adius = 8f;
        shadeEnable = true;

        init(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        roundRect = new RectF();
        maskPaint = new Paint();
        zonePaint = new Paint();
        rect_adius = 8f;
        shadeEnable = true;

        init(context);
    }

    private void canvasSetLayer(Canvas canvas) {
        // The first layer is bounded by roundRect and receives the filled rounded rectangle
        // painted with zonePaint.
        canvas.saveLayer(roundRect, zonePaint, 31);
        float f = rect_adius;
        canvas.drawRoundRect(roundRect, f, f, zonePaint);
        // On restore, SRC_IN keeps this layer's pixels only where the layer beneath holds the
        // rounded rectangle, which removes the corners.
        canvas.saveLayer(roundRect, maskPaint, 31);
    }

    private void init(Context context) {
        mContext = context;
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(-1);
    }

    private void roundRectSet(int width, int height) {
        roundRect.set(0.0f, 0.0f, width, height);
    }

    /**
     * shadeEnable is read only here, and this runs only from onAttachedToWindow, so setShadeEnable
     * takes effect at the next attach.
     */
    private void setTouchFeedbackDrawable() {
        touchFeedbackDrawable = shadeEnable ? getResources().getDrawable(
                R.drawable.mask_image_allround_selector) : null;
    }

    /**
     * The overlay is drawn after the children so it covers them, and it is stretched to the full
     * view size.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (touchFeedbackDrawable == null) {
            return;
        }
        // Edit mode is the layout editor's preview, where the feedback drawable is skipped.
        if (isInEditMode()) {
            return;
        }
        touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
        touchFeedbackDrawable.draw(canvas);
    }

    public void draw(Canvas canvas) {
        canvasSetLayer(canvas);
        super.draw(canvas);
        canvas.restore();
    }

    protected void drawableStateChanged() {
        if (touchFeedbackDrawable != null) {
            // Passes states such as pressed into the selector and redraws, so the overlay follows
            // touches.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        setTouchFeedbackDrawable();
    }


    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        roundRectSet(getWidth(), getHeight());
    }

    public void setRectAdius(float adius) {
        rect_adius = adius;
        invalidate();
    }

    public void setShadeEnable(boolean enable) {
        // Does not invalidate or reload the drawable; see setTouchFeedbackDrawable.
        shadeEnable = enable;
    }
}
