/*
 * ViewPager that lets the user drag the first and last page past the edge at half finger speed,
 * then springs the view back on release. onPageScrolled records whether the pager rests on the
 * first or last page and captures the layout bounds once. onTouchEvent uses those flags to shift
 * the whole view with layout() instead of paging, and snapBack animates back to the captured
 * bounds and restores them. Exceptions thrown by the base class touch handling are logged and
 * swallowed.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;

import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * image pager
 */
public class CustomViewPager extends ViewPager {
    private static final String TAG = "CustomViewPager";
    /**
     * X of the first move event in the current drag; 0 means not yet seeded, and it is reset on
     * release.
     */
    float touchStartX = 0;
    int deltaX = 0;

    private boolean atStart = true;
    private boolean atEnd;
    private Rect originalBounds = new Rect();

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An edge flag is set only when the scroll offset is exactly zero on that edge page; any
     * partial scroll clears both flags.
     */
    @Override
    protected void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        if (getAdapter() != null && getAdapter().getCount() == 0) {
            atStart = false;
            atEnd = false;
        } else if (position == 0 && offset == 0 && positionOffsetPixels == 0) {
            atStart = true;
        } else if (position == getAdapter().getCount() - 1 && offset == 0 && positionOffsetPixels == 0) {
            atEnd = true;
        } else {
            atStart = false;
            atEnd = false;
        }

        // init original bounds
        if (originalBounds.isEmpty() || originalBounds.top - originalBounds.bottom == 0) {
            // Bounds are captured once, from the first scroll with an empty rect, and then serve
            // as the rest position for both the drag shift and snapBack.
            originalBounds.set(getLeft(), getTop(), getRight(), getBottom());
        }

        super.onPageScrolled(position, offset, positionOffsetPixels);
    }

    /**
     * snap back the view
     *
     * @param deltaX horizontal offset, not used
     */
    public void snapBack(int deltaX) {
        touchStartX = 0;
        TranslateAnimation slide = new TranslateAnimation(getX(), originalBounds.left, 0, 0);
        slide.setDuration(200);
        startAnimation(slide);
        // Invoke layout to reset bounds.
        layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            FastLogUtils.e(TAG, "onTouchEvent exception");
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (touchStartX == 0) {
                    touchStartX = ev.getX();
                }

                // Half the finger travel with the sign reversed: a start of 100 and a current x of
                // 160 give (int)(-60)/2 = -30, which is a rightward drag.
                deltaX = (int) (touchStartX - ev.getX()) / 2;

                // Only a rightward drag on the first page or a leftward drag on the last page is
                // consumed here; with deltaX -30 the view's left edge is laid out at 30.
                if ((atStart && deltaX <= 0) || (atEnd && deltaX >= 0)) {
                    // Move item views horizontally at the start/end.
                    // Invoke layout.
                    layout(-deltaX, originalBounds.top,
                            originalBounds.right - deltaX, originalBounds.bottom);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (atStart || atEnd) {
                    snapBack(deltaX);
                }
                touchStartX = 0;
                break;
            default:
                break;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            FastLogUtils.e(TAG, "onTouchEvent exception");
            return false;
        }
    }
}
