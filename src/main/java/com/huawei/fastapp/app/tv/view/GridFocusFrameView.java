/*
 * A rounded focus frame for grid items. setFocused is the entry point: it scales the given views
 * with cached animator sets and notifies FocusDrawHelper when focus is gained or lost. While
 * focused, onDraw hands FocusDrawHelper a rounded path that matches the view's outline and its
 * current size. setTrackingTarget sizes the frame to a target view plus a margin.
 */
package com.huawei.fastapp.app.tv.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.alibaba.weex.R;
import com.huawei.fastapp.utils.Logger;
import com.huawei.uikit.tv.focus.FocusDrawHelper;

public class GridFocusFrameView extends RelativeLayout {

    /**
     * Scale factor applied to the animated views on focus; 1.05 enlarges them by 5 percent.
     */
    private static final float SCALE_FOCUSED = 1.05f;

    private FocusDrawHelper focusHelper;
    private boolean focused;
    private boolean animationEnabled;

    /**
     * Created lazily on first use and reused afterwards, so later calls replay the same animation
     * on the views passed the first time.
     */
    private AnimatorSet focusInAnimator = null;
    private AnimatorSet focusOutAnimator = null;
    private float focusScale;

    private Path focusPath;
    private Rect focusRect;

    public GridFocusFrameView(Context context) {
        super(context);
        initView(context, null);
    }

    public GridFocusFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GridFocusFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public GridFocusFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The corner radius is read from a dimension resource, so it is in pixels for the current
        // screen density.
        int focusRadius = getResources().getDimensionPixelSize(R.dimen.tv_ui_8_dp);

        animationEnabled = true;
        focusScale = SCALE_FOCUSED;

        focusHelper = new FocusDrawHelper(getContext(), this);
        setOutlineProvider(new RoundRectOutlineProvider(focusRadius));
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void animateFocusIn(View... animatedViews) {
        // The opposite animation is cancelled first, so a quick focus change does not leave two
        // animator sets running on the same views.
        if (focusOutAnimator != null) {
            focusOutAnimator.cancel();
        }
        if (focusInAnimator == null) {
            focusInAnimator = FocusAnimations.create(true, true, focusScale, animatedViews);
        } else {
            // Once the set exists, the views passed here are ignored and the cached set is
            // restarted.
            focusInAnimator.start();
        }
    }

    private void animateFocusOut(View... animatedViews) {
        if (focusInAnimator != null) {
            focusInAnimator.cancel();
        }
        if (focusOutAnimator == null) {
            focusOutAnimator = FocusAnimations.create(true, false, focusScale, animatedViews);
        } else {
            focusOutAnimator.start();
        }
    }

    public void setFocused(boolean focused, View... animatedViews) {
        Logger.e("GridFocusFrameView", "focus: " + focused);
        // Calls that repeat the current state return early, so animations are not restarted and
        // the helper is not notified twice.
        if (this.focused == focused) {
            return;
        }

        boolean anim = animationEnabled;
        if (focused) {
            if (anim) {
                animateFocusIn(animatedViews);
            }
            focusHelper.a();
        } else {
            if (anim) {
                animateFocusOut(animatedViews);
            }
            focusHelper.b();
        }
        // Stored after the animation starts; onDraw reads this flag to decide whether to draw the
        // focus path.
        this.focused = focused;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework skip the offscreen layer it would otherwise use when
        // the view has alpha.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Anti-aliasing and bitmap filtering keep the rounded edges smooth while the frame is
        // scaled.
        PaintFlagsDrawFilter flagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(flagsDrawFilter);

        if (focused) {
            // The path is built at the first focused draw and rebuilt whenever the frame's size
            // changes.
            if (focusPath == null || focusRect.width() != getWidth() || focusRect.height() != getHeight()) {
                focusPath = new Path();
                Outline focusOutline = new Outline();
                getOutlineProvider().getOutline(this, focusOutline);
                focusRect = new Rect(0, 0, getWidth(), getHeight());
                // The path's corner radius comes from the outline provider, so it matches the
                // clipped outline; a 200 by 120 frame gives a 200 by 120 rounded rectangle.
                focusPath.addRoundRect(focusRect.left, focusRect.top, focusRect.right, focusRect.bottom,
                        focusOutline.getRadius(), focusOutline.getRadius(), Path.Direction.CCW);
            }

            focusHelper.a(canvas, focusPath, focusRect, -1);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Copying focus into the selected state lets state_selected drawables in children follow
        // keyboard focus.
        setSelected(gainFocus);
    }

    /**
     * Resizes this frame to the target view's size plus a small margin.
     */
    public void setTrackingTarget(View viewTarget) {
        if (viewTarget == null) {
            return;
        }
        // The offset is added once to each dimension, not once per side; with a 300 by 200 target
        // and an 18 px offset the frame becomes 318 by 218.
        int trackingOffset = getResources().getDimensionPixelSize(R.dimen.tv_ui_6_dp);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The size is changed only when the frame sits in a RelativeLayout; with any other parent
        // the call does nothing.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) layoutParams;
            rparams.width = viewTarget.getWidth() + trackingOffset;
            rparams.height = viewTarget.getHeight() + trackingOffset;
            setLayoutParams(rparams);
        }
    }

    private static class RoundRectOutlineProvider extends ViewOutlineProvider {
        int radius;

        public RoundRectOutlineProvider(int radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Reads the view's size at each call, so the outline follows size changes without a
            // new provider.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }

    private static class OvalOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // Fills the view's bounds with an oval outline.
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
