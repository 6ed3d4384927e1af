/*
 * Clips the image by giving the view an outline and turning on clipToOutline. The outline provider
 * reads oval and cornerRadius each time the outline is rebuilt, so both setters call
 * invalidateOutline after a change; without that call, the old shape would stay until something
 * else rebuilt the outline.
 */
package com.huawei.appmarket.framework.widget.uxwidget.roundedimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * Image view clipped to an oval (setOval) or to rounded corners (setCornerRadius).
 */
public class RoundedImageView extends ImageView {
    private boolean oval = false;

    private float cornerRadius = 0f;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Both shapes cover the full view bounds. The oval setting wins over any corner
                // radius, and a radius of 0 gives a plain rectangle that cuts nothing.
                int width = view.getWidth();
                int height = view.getHeight();
                if (oval) {
                    outline.setOval(0, 0, width, height);
                } else {
                    outline.setRoundRect(0, 0, width, height, cornerRadius);
                }
            }
        });
        setClipToOutline(true);
    }

    public boolean isOval() {
        return oval;
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidateOutline();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidateOutline();
    }
}
