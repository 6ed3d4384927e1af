/*
 * Turns a downward drag into a pull-down offset of a target view, and springs that view back when
 * the finger lifts. The effect runs only after setType has enabled it; otherwise touches pass
 * straight to the parent class. dispatchTouchEvent keeps its state across one gesture: ACTION_DOWN
 * records initialTouchY, ACTION_MOVE scrolls the target and sets pulling, and ACTION_UP resets all
 * of it. onLayout records the target's laid-out bounds, which the release animation uses as its
 * end position. onTouchEvent also passes every touch to an optional gesture listener.
 */
package com.huawei.fastapp.api.component.refresh;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.g;

import com.huawei.fastapp.ComponentListener;
import com.huawei.fastapp.GestureTarget;

public class FastFlexRefreshLayout extends g implements
        GestureTarget {
    private static final String LOG_TAG = "FastFlexRefreshLayout ";
    /**
     * Length of the release animation in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * Finger travel is halved before it becomes scroll offset, so the target moves at half the
     * drag speed.
     */
    private static final float DRAG_RATE = 0.5f;
    private View targetView;
    private ComponentListener gestureListener;
    private View circleView;
    private Rect targetBounds = new Rect();
    private float initialTouchY;
    private boolean pulling = false;
    private boolean circleHidden = false;
    /**
     * Cap on the scaled pull offset, compared against halved getY differences, which are in
     * pixels.
     */
    private int maxPullDistance = 132;
    private boolean enabled = false;

    public FastFlexRefreshLayout(Context context) {
        this(context, null);
    }

    public FastFlexRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lazily fetches the circle view, then hides it if it is visible. Returns true only when this
     * call switched it from visible to invisible, and false when it was already hidden or not
     * visible.
     */
    private boolean hideCircleView() {
        if (circleView == null) {
            circleView = getCircleView();
        }
        boolean ret = false;
        if (circleView.getVisibility() == VISIBLE) {
            circleView.setVisibility(INVISIBLE);
            ret = true;
        }
        circleHidden = ret;
        return circleHidden;
    }

    /**
     * Only the first assignment is kept; later calls are ignored once a target is set.
     */
    public void setTargetView(View targetView) {
        if (this.targetView == null) {
            this.targetView = targetView;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the effect is disabled, no pull state is tracked at all.
        if (!enabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is applied only on a move where hideCircleView reports that it has
                // just hidden the circle view.
                boolean alreadyHidden = hideCircleView();
                if (alreadyHidden) {
                    int moveY = (int) (ev.getY() - initialTouchY);
                    // Upward drags give a negative difference and leave the target alone. For
                    // example, a 100 px drag gives 50, and a 400 px drag gives 200, which is
                    // capped at 132.
                    if (moveY > 0) {
                        moveY = (int) (moveY * DRAG_RATE);
                        if (moveY > maxPullDistance) {
                            moveY = maxPullDistance;
                        }
                        // A negative scroll y shifts the target's content downward by the pull
                        // amount.
                        targetView.scrollTo(0, (-1) * moveY);
                        pulling = true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                hideCircleView();
                initialTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    int moveY = (int) (ev.getY() - initialTouchY);
                    // The release distance is halved the same way as in ACTION_MOVE. The animation
                    // plays only if it exceeds the cap, e.g. a 300 px drag gives 150, which is
                    // over 132.
                    moveY = (int) (moveY * DRAG_RATE);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0,
                            0, targetView.getTop(), targetBounds.top);
                    translateAnimation.setDuration(ANIMATION_DURATION);
                    if (moveY > maxPullDistance) {
                        targetView.startAnimation(translateAnimation);
                    }
                    // The scroll offset is cleared and all gesture state is reset whether or not
                    // the animation ran.
                    targetView.scrollTo(0,0);
                    circleHidden = false;
                    pulling = false;
                    initialTouchY = 0;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public ComponentListener getGesture() {
        return gestureListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (targetView == null) {
            return;
        }
        targetBounds.set(targetView.getLeft(), targetView.getTop(), targetView.getRight(),
                targetView.getBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Results are ORed, so either side can consume the event, and the listener is called even
        // when the parent class already consumed it.
        boolean retVal = super.onTouchEvent(ev);
        if (gestureListener != null) {
            retVal |= gestureListener.onTouch(ev);
        }
        return retVal;
    }

    @Override
    public void setGesture(ComponentListener listener) {
        gestureListener = listener;
    }

    /**
     * Only "pulldown" and "overscroll" enable the pull effect, and every other value disables it.
     * A null type throws NullPointerException from the string switch.
     */
    public void setType(String type) {
        switch (type) {
            case "pulldown":
                enabled = true;
                break;
            case "material":
                enabled = false;
                break;
            case "overscroll":
                enabled = true;
                break;
            case "auto":
                enabled = false;
                break;
            default:
                enabled = false;
                break;
        }
    }
}
