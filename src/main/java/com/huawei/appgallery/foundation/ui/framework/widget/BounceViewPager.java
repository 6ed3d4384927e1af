/*
 * Horizontal pager that hands edge bounce to a BounceHandler, which asks it through isLeft,
 * isRight, isTop and isBottom whether it sits at an edge. Both touch callbacks count ACTION_UP
 * events. Events go to the handler only once that count passes ACT_UP_LIMIT and bounce is enabled;
 * otherwise the pager handles them. onPageScrolled records the pixel offset that the edge checks
 * read, and setPageCount supplies the last index for isRight.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public class BounceViewPager extends HwViewPager implements BounceHandler.BounceView {
    private static final int ACT_UP_LIMIT = 2;
    private static final String TAG = BounceViewPager.class.getSimpleName();
    /**
     * Read from the bounceEnable XML attribute in init. The handler is built only there, so
     * calling setBounceEnable(true) later leaves bounceHandler null and no event reaches a
     * handler.
     */
    protected boolean bounceEnable;
    // 拉绳效果
    private BounceHandler bounceHandler;
    /**
     * Counts ACTION_UP events from both onInterceptTouchEvent and onTouchEvent and stops at
     * ACT_UP_LIMIT + 1, so one release seen by both callbacks adds two.
     */
    private int actionUpCount;
    private boolean isBounceAble;
    private int offset;
    private int totalPages;

    public BounceViewPager(Context context) {
        super(context);
        this.bounceEnable = false;
        // Two pages are assumed until setPageCount is called; isRight compares against totalPages
        // - 1.
        this.totalPages = 2;
        this.bounceHandler = null;
        this.actionUpCount = 0;
        this.isBounceAble = false;
        init(null);
    }

    public BounceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.bounceEnable = false;
        this.totalPages = 2;
        this.bounceHandler = null;
        this.actionUpCount = 0;
        this.isBounceAble = false;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.bounce_view);
                bounceEnable = typedArray.getBoolean(R.styleable.bounce_view_bounceEnable, false);
            } catch (Exception e) {
                AppLogger.warnLog(TAG, "init(AttributeSet attrs) " + e.toString());
            } finally {
                if (null != typedArray) {
                    typedArray.recycle();
                }
            }
        }
        if (bounceEnable) {
            bounceHandler = new BounceHandler(this);
        }

    }

    @Override
    public boolean isBottom() {
        return false;
    }

    public boolean isBounceEnable() {
        return bounceEnable;
    }

    @Override
    public boolean isLeft() {
        // True only when resting on the first page; a nonzero offset from onPageScrolled means a
        // scroll is in progress, so no left edge is reported.
        return getCurrentItem() == 0 && offset == 0;
    }

    @Override
    public boolean isRight() {
        return getCurrentItem() == totalPages - 1 && offset == 0;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (actionUpCount <= ACT_UP_LIMIT && MotionEvent.ACTION_UP == ev.getAction()) {
            actionUpCount++;
        }
        // With ACT_UP_LIMIT at 2, this becomes true from the third counted ACTION_UP onward,
        // provided bounce is enabled.
        isBounceAble = actionUpCount > ACT_UP_LIMIT && bounceEnable;
        if (isBounceAble && bounceHandler != null && bounceHandler.handleInterceptTouchEvent(ev)) {
            try {
                // The pager still receives the event so its own drag state stays in step, but its
                // answer is ignored and the event is intercepted for the bounce.
                super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException exception) {
                AppLogger.verboseLog(TAG, "onInterceptTouchEvent  IllegalArgumentException:" + exception.toString());
            }
            return true;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException exception) {
            // An IllegalArgumentException from the pager is swallowed and reported as not
            // intercepting.
            return false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.offset = positionOffsetPixels;
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (actionUpCount <= ACT_UP_LIMIT && MotionEvent.ACTION_UP == ev.getAction()) {
            actionUpCount++;
        }
        isBounceAble = actionUpCount > ACT_UP_LIMIT && bounceEnable;

        try {
            if (isBounceAble && bounceHandler != null && bounceHandler.handleTouchEvent(ev)) {
                return true;
            }
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException exception) {
            AppLogger.warnLog(TAG, "onTouchEvent(MotionEvent ev) " + exception.toString());
        }
        // Reached only when the pager threw IllegalArgumentException; the event is then reported
        // as unhandled.
        return false;
    }

    public void setBounceEnable(boolean bounceEnable) {
        this.bounceEnable = bounceEnable;
    }

    public void setPageCount(int totalPages) {
        this.totalPages = totalPages;
    }
}
