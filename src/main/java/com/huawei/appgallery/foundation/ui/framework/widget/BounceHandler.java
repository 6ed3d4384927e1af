package com.huawei.appgallery.foundation.ui.framework.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Over-scroll bounce for a scrolling view: when the view is at an edge and the finger keeps
 * dragging past it, the view follows at a third of the distance, and springs back on release.
 */
public class BounceHandler {
    private static final float DAMPING = 3f;

    private static final long SPRING_BACK_MS = 250L;

    private final View view;

    private final BounceView bounceView;

    private final int touchSlop;

    private float downX;

    private float downY;

    private boolean bouncing;

    private boolean horizontal;

    /**
     * The edges of a view that can bounce.
     */
    public interface BounceView {
        boolean isTop();

        boolean isBottom();

        boolean isLeft();

        boolean isRight();
    }

    public <T extends View & BounceView> BounceHandler(T target) {
        this.view = target;
        this.bounceView = target;
        this.touchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
    }

    /**
     * True when the gesture is taken for a bounce, so the view should intercept it.
     */
    public boolean handleInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                bouncing = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                bouncing = startsBounce(ev.getX() - downX, ev.getY() - downY);
                return bouncing;
            default:
                return false;
        }
    }

    /**
     * Moves the view while bouncing; true when the event was used for the bounce.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                bouncing = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() + view.getTranslationX() - downX;
                float dy = ev.getY() + view.getTranslationY() - downY;
                if (!bouncing) {
                    bouncing = startsBounce(dx, dy);
                    if (!bouncing) {
                        return false;
                    }
                }
                if (horizontal) {
                    view.setTranslationX(dx / DAMPING);
                } else {
                    view.setTranslationY(dy / DAMPING);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bouncing) {
                    bouncing = false;
                    view.animate().translationX(0f).translationY(0f).setDuration(SPRING_BACK_MS).start();
                    return true;
                }
                return false;
            default:
                return bouncing;
        }
    }

    private boolean startsBounce(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > touchSlop) {
            horizontal = true;
            return (dx > 0 && bounceView.isLeft()) || (dx < 0 && bounceView.isRight());
        }
        if (Math.abs(dy) > touchSlop) {
            horizontal = false;
            return (dy > 0 && bounceView.isTop()) || (dy < 0 && bounceView.isBottom());
        }
        return false;
    }
}
