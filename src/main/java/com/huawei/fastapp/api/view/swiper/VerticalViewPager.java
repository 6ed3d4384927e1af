package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Field;

/**
 * A ViewPager that pages horizontally or, when set vertical, vertically. Vertical paging lays the
 * pages out as ViewPager does and moves each page from its horizontal slot to a vertical one, and
 * swaps the axes of touch events, so vertical drags turn pages. Page changes use a DurationScroller,
 * so the paging animation time can be set.
 */
public class VerticalViewPager extends ViewPager {
    private static final String TAG = "VerticalViewPager";

    private boolean vertical = false;

    private DurationScroller scroller;

    private final Runnable pendingItemTask = new Runnable() {
        @Override
        public void run() {
            applyPendingItem();
        }
    };

    /**
     * Told of page selection, scrolling and scroll state of the pager.
     */
    public interface PageChangeListener extends OnPageChangeListener {
    }

    public VerticalViewPager(Context context) {
        super(context);
        scroller = new DurationScroller(context);
        installScroller();
    }

    /**
     * ViewPager keeps its scroller in the field mScroller; the DurationScroller replaces it.
     */
    private void installScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            FastLogUtils.w(TAG, "set scroller failed: " + e.getMessage());
        }
    }

    public DurationScroller getScroller() {
        return scroller;
    }

    public boolean getVertical() {
        return vertical;
    }

    /**
     * Switches between vertical and horizontal paging.
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        if (vertical) {
            setPageTransformer(false, new VerticalPageTransformer());
        } else {
            setPageTransformer(false, null);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setTranslationX(0);
                child.setTranslationY(0);
            }
        }
        requestLayout();
    }

    /**
     * Moves to the item; the base pager clamps it to the adapter's pages.
     */
    public void setCurrentItem2(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * Whether the pages wrap around. The base pager has fixed ends; a pager that wraps overrides
     * this.
     */
    public void setLoop(boolean loop) {
        FastLogUtils.d(TAG, "setLoop " + loop + " ignored by a pager with fixed ends");
    }

    /**
     * Runs after pages have been added: a pager that keeps a requested item the adapter could not
     * yet hold sets it here. The base pager keeps none.
     */
    void applyPendingItem() {
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // After the adapter's pages are in; posted so that it does not run inside the pager's own
        // page building.
        removeCallbacks(pendingItemTask);
        post(pendingItemTask);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return vertical ? super.canScrollHorizontally(direction) : super.canScrollVertically(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return vertical ? false : super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // the event goes on to the children with its own axes
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!vertical) {
            return super.onTouchEvent(ev);
        }
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    /**
     * Swaps the x and y of the event in place, scaled to the view's sides, so the pager's
     * horizontal handling follows vertical moves.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    /**
     * Cancels the horizontal slot of each page and puts it at the same offset vertically.
     */
    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
