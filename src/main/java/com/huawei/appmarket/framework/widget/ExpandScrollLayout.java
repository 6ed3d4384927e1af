/*
 * Lets a vertical drag move this layout's own scroll position between 0 and the head view's
 * height, so the head slides away before the content takes the gesture. onInterceptTouchEvent
 * watches moves and takes over the gesture once it passes the touch slop in a direction the layout
 * can still go. onTouchEvent then applies each move as a clamped scrollTo. Both methods share
 * lastY and dragging, and both fall back to plain LinearLayout handling whenever canScroll is
 * false. Nothing scrolls until setHeadView and setHasExpandLayout(true) have been called and the
 * head has been laid out.
 */
package com.huawei.appmarket.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout with a head view above its content: dragging up first scrolls the head away,
 * dragging down brings it back once the content is at its top.
 */
public class ExpandScrollLayout extends LinearLayout {
    /**
     * Tells whether the content is scrolled to its top.
     */
    public interface ChildOnTopChecker {
        boolean isChildOnTop();
    }

    private View headView;

    private View scrollableTab;

    private View viewPager;

    private boolean hasExpandLayout;

    private boolean expandEnabled = true;

    private ChildOnTopChecker checker;

    /**
     * Minimum finger travel, in pixels, before a move counts as a drag, so taps and small jitters
     * still reach the children.
     */
    private final int touchSlop;

    /**
     * Y of the last touch point, used to measure each move; it is reset on down and whenever the
     * gesture is taken over.
     */
    private float lastY;

    private boolean dragging;

    public ExpandScrollLayout(Context context) {
        this(context, null);
    }

    public ExpandScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public View getHeadView() {
        return headView;
    }

    public void setScrollableTab(View scrollableTab) {
        this.scrollableTab = scrollableTab;
    }

    public void setViewPager(View viewPager) {
        this.viewPager = viewPager;
    }

    public void setHasExpandLayout(boolean hasExpandLayout) {
        this.hasExpandLayout = hasExpandLayout;
    }

    public boolean hasExpandLayout() {
        return hasExpandLayout;
    }

    public void setExpandEnabled(boolean enabled) {
        this.expandEnabled = enabled;
    }

    /**
     * Same as setExpandEnabled; when turned off the head is shown in full again.
     */
    public void enableExpand(boolean enabled) {
        setExpandEnabled(enabled);
        if (!enabled) {
            scrollTo(0, 0);
        }
    }

    public void setOnScrollListener(ChildOnTopChecker checker) {
        this.checker = checker;
    }

    /**
     * Zero while there is no head view or before it is laid out, which turns scrolling off through
     * canScroll.
     */
    private int headHeight() {
        return headView == null ? 0 : headView.getHeight();
    }

    private boolean canScroll() {
        return expandEnabled && hasExpandLayout && headHeight() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // An upward drag is taken while the head is not yet fully hidden. A downward
                    // drag is taken only while part of the head is hidden and the content reports
                    // it is at its top, or when no checker was set.
                    boolean up = dy < 0 && getScrollY() < headHeight();
                    boolean down = dy > 0 && getScrollY() > 0 && (checker == null || checker.isChildOnTop());
                    if (up || down) {
                        dragging = true;
                        // Resetting lastY at takeover makes onTouchEvent measure from this point,
                        // so the slop distance is not applied as a sudden jump.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claiming the down event keeps later moves coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Dragging up gives a negative dy, which raises the scroll position. With a 200 px
                // head, scrollY 150 and dy -80, 150 + 80 = 230 is clamped to 200, leaving the head
                // just fully hidden; a downward drag likewise stops at 0.
                int target = (int) Math.max(0, Math.min(headHeight(), getScrollY() - dy));
                scrollTo(0, target);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a drag taken over
                // by interception is in progress.
                return dragging;
        }
    }
}
