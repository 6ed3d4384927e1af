/*
 * Pages a CircularPagerAdapter's components, with optional looping and timed auto-scroll. With
 * looping on and two or more items, the adapter reports a count many times the real one.
 * setCurrentItem2 shifts each requested index to the middle of that virtual range, and
 * getCurrentItem folds the virtual position back with modulo. Auto-scroll is a chain of delayed
 * messages on a main-thread Handler: each handled message moves one page and posts the next, and
 * touch, attach and detach events stop or restart the chain. A requested item the adapter cannot
 * hold yet is kept as pendingItem and re-applied in applyPendingItem until the next layout clears
 * it.
 */
package com.huawei.fastapp.api.view.swiper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 运行期间，获得了可以循环
 */
public class CircularViewPager extends VerticalViewPager implements Handler.Callback {
    private static final int MSG_AUTO_SCROLL = 1;

    private static final String TAG = "CircularViewPager";

    private boolean autoScroll;

    private boolean loop = true;

    /**
     * -1 means no pending item; any value of 0 or more is re-applied by applyPendingItem.
     */
    private int pendingItem = -1;

    private String direction = "ltr";

    /**
     * Delay in milliseconds between auto-scroll steps; setInterval clamps negative values to 0.
     */
    private long interval = 3000;

    private GestureDetector gestureDetector;

    /**
     * Bound to the main looper, so handleMessage and every page change it makes run on the UI
     * thread, with this object as the callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * viewpager
     *
     * @param context context
     */
    public CircularViewPager(Context context) {
        super(context);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 获取从初始position到真实的position，需要偏移的数值
     *
     * @return getOffsetCount
     */
    private int getOffsetCount() {
        // Without looping, positions are used as they are.
        if (!loop) {
            return 0;
        }
        int result = 0;
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof CircularPagerAdapter
                && ((CircularPagerAdapter) adapter).getRealCount() >= 2) {
            // Five real items with looping give a virtual count of 5000 and an offset of 2500. The
            // adapter multiplies by 1000, so half of its count is a multiple of the real count and
            // the offset never changes an item's remainder.
            result = adapter.getCount() / 2;
        }
        return result;
    }

    /**
     * setCurrentItem
     *
     * @param item item
     * @param smoothScroll false with no animator
     */
    @Override
    public void setCurrentItem2(int item, boolean smoothScroll) {
        PagerAdapter adapter = getAdapter();
        // An item the adapter cannot hold yet is remembered so applyPendingItem can retry it once
        // pages exist.
        if (item >= adapter.getCount()) {
            pendingItem = item;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= adapter.getCount()) {
            item = adapter.getCount() - 1;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        if (adapter.getCount() != 0) {
            int offset = getOffsetCount();
            // With five looping items, item 3 becomes 3 % 5000 + 2500 = 2503, which getCurrentItem
            // turns back into 3.
            item = item % adapter.getCount() + offset;
        }
        super.setCurrentItem2(item, smoothScroll);
    }

    /**
     * getCurrentItem
     *
     * @return getCurrentItem
     */
    @Override
    public int getCurrentItem() {
        PagerAdapter adapter = getAdapter();
        int current = super.getCurrentItem();
        // Folds the virtual position into 0 to realCount - 1, e.g. 2503 % 5 = 3.
        return ((CircularPagerAdapter) adapter).getCount() != 0
                ? current % ((CircularPagerAdapter) adapter).getRealCount() : current;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Raw virtual position; CircularPagerAdapter.instantiateItem compares it with the page it
     * builds to decide where to insert that page.
     */
    public int getVirtualCurrentItem() {
        return super.getCurrentItem();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_AUTO_SCROLL) {
            if (autoScroll) {
                int next;
                if ("rtl".equals(direction)) {
                    // Steps the virtual position through super.setCurrentItem2 so this class's
                    // offset mapping is not applied a second time; any direction other than "rtl"
                    // moves forward.
                    next = super.getCurrentItem() - 1;
                } else {
                    next = super.getCurrentItem() + 1;
                }
                super.setCurrentItem2(next, true);
                // Clearing everything before reposting leaves exactly one auto-scroll message
                // queued.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, interval);
            }
            // The message is consumed even when autoScroll is off, but no next message is posted
            // then, which ends the chain.
            return true;
        }
        return false;
    }

    /**
     * onAttachedToWindow
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll()) {
            startAutoScroll();
        }
    }

    /**
     * onDetachedFromWindow
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * onInterceptTouchEvent
     *
     * @param ev MotionEvent
     * @return onInterceptTouchEvent
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // At position 0 with no child pages, super still receives the event but interception is
        // refused.
        if ((super.getCurrentItem()) == 0 && (getChildCount() == 0)) {
            super.onInterceptTouchEvent(ev);
            return false;
        }
        if (getVertical()) {
            // In vertical mode the parent is asked not to intercept, so a scrolling parent does
            // not take over the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The pending item only has to survive until the first layout after it was recorded.
        pendingItem = -1;
    }

    /**
     * Stops auto scroll while the view is touched and restarts it on release.
     *
     * @param ev MotionEvent
     * @return is touch event be consumed
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (super.getCurrentItem() == 0 && (getChildCount() == 0)) {
            return false;
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // A press or drag cancels the queued step so the page does not move under the finger;
            // release or cancel restarts a full interval.
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP: // fall through
            case MotionEvent.ACTION_CANCEL:
                if (isAutoScroll()) {
                    startAutoScroll();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public boolean isLoop() {
        return loop;
    }

    public void startAutoScroll() {
        // Removing first keeps a single queued message, so repeated starts restart the countdown
        // instead of stacking steps.
        if (handler.hasMessages(MSG_AUTO_SCROLL)) {
            handler.removeMessages(MSG_AUTO_SCROLL);
        }
        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, interval);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only CircularPagerAdapter is accepted because getCurrentItem casts to it and
        // getOffsetCount relies on its real count.
        if (adapter instanceof CircularPagerAdapter) {
            super.setAdapter(adapter);
        } else {
            throw new IllegalArgumentException("adapter must be CircularPagerAdapter");
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /**
     * setCurrentItem
     *
     * @param item item
     */
    @Override
    public void setCurrentItem(int item) {
        setCurrentItem2(item, false);
    }

    public void setDir(String direction) {
        // An empty value keeps the current direction.
        if (!TextUtils.isEmpty(direction)) {
            this.direction = direction;
        }
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setInterval(long interval) {
        this.interval = interval < 0 ? 0 : interval;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void stopAutoScroll() {
        // Removes every message and callback on this handler, not only auto-scroll steps; the
        // handler is private, so only this class posts to it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    void applyPendingItem() {
        super.applyPendingItem();
        // addView resets currentItem, so set it again after addView
        if (pendingItem >= 0) {
            // Goes through setCurrentItem2 again, so the stored index is clamped and offset
            // against the adapter's count at that moment.
            setCurrentItem(pendingItem);
        }
    }
}
