/*
 * A RelativeLayout that clips all its drawing to rounded corners with a RoundCornerClipper.
 * onLayout gives the clipper the current size, and draw applies the clip around the normal
 * drawing.
 */
package com.huawei.fastapp.app.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout with rounded corners.
 */
public class RoundCornerRelativeLayout extends RelativeLayout {

    private RoundCornerClipper cornerClipper = new RoundCornerClipper();

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is applied before super.draw, so the background and every child are cut to the
        // corners.
        cornerClipper.applyClip(canvas);
        super.draw(canvas);
        // Restores the canvas after drawing so the clip does not reach views the parent draws
        // later; this expects applyClip to have saved the canvas first.
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The clipper receives the size after every layout pass, so the clip follows the layout
        // whenever it is resized.
        cornerClipper.setSize(getWidth(), getHeight());
    }
}
