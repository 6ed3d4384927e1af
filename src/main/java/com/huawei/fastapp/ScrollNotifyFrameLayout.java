/*
 * A FrameLayout that passes each scroll change, after the base class has handled it, to one
 * optional OnScrollChangedListener. The four constructors only forward to FrameLayout.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ScrollNotifyFrameLayout extends FrameLayout{
    /**
     * Package-private, so same-package code can also assign it directly; it holds only one
     * listener.
     */
    OnScrollChangedListener scrollListener;

    public ScrollNotifyFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ScrollNotifyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollNotifyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollNotifyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context , attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * This takes this package's OnScrollChangedListener, so it is an overload and leaves View's
     * own scroll listener untouched. Setting a new listener replaces the old one, and null stops
     * notifications.
     */
    public void setOnScrollChangeListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }
}
