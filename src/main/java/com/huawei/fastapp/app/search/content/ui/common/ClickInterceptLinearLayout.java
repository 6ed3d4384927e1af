/*
 * Layout that detects a tap anywhere inside it, including over children that consume touches. It
 * sees events through both interception and its own onTouchEvent. It adds up the absolute finger
 * movement per axis between ACTION_DOWN and ACTION_UP, and calls the stored listener only if both
 * totals stay within the slop.
 */
package com.huawei.fastapp.app.search.content.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class ClickInterceptLinearLayout extends LinearLayout {
    /**
     * Slop in pixels, since getX and getY are pixel coordinates; it is compared with the total
     * path on each axis, not with the net distance.
     */
    private static final int CLICK_SLOP = 20;

    private float lastX = 0f;

    private float lastY = 0f;

    private float totalDeltaX = 0f;

    private float totalDeltaY = 0f;

    private View.OnClickListener clickListener;

    public ClickInterceptLinearLayout(Context context) {
        super(context);
    }

    public ClickInterceptLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickInterceptLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClickInterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // A new gesture resets the totals; ACTION_CANCEL falls to the default branch and
                // leaves them until the next down.
                totalDeltaX = 0;
                totalDeltaY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Absolute steps are summed, so a drag 15 px right and then 15 px back totals 30
                // px and is no longer a click.
                float deltaX = Math.abs(event.getX() - lastX);
                float deltaY = Math.abs(event.getY() - lastY);

                totalDeltaX += deltaX;
                totalDeltaY += deltaY;

                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Each axis is checked separately: totals of 18 px horizontally and 5 px
                // vertically count as a click, while 25 px on either axis does not.
                if (totalDeltaX <= CLICK_SLOP && totalDeltaY <= CLICK_SLOP && clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        // Interception is only observed, never forced, so children still get the full gesture.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumes arrive here instead of through interception.
        handleTouchEvent(event);
        // Returning true when a listener is set makes the layout receive the rest of a gesture
        // that started over an unconsumed area.
        return super.onTouchEvent(event) || clickListener != null;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The listener is kept privately and not passed to View, so the framework's own click
        // handling is never installed; clicks come only from handleTouchEvent.
        this.clickListener = l;
    }
}
