/*
 * Concrete pull-to-refresh layout that uses the default header. The base constructor calls
 * getRefreshView, which creates that header on first use and returns the same instance afterwards.
 */
package com.huawei.fastapp.app.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

/**
 * Widget to support pull down to refresh
 */
public class SwipeRefreshLayout extends AbstractSwipeRefreshLayout {
    private static final String TAG = "SwipeRefreshLayout";

    /**
     * Refresh head
     */
    private DefaultRefreshHeader refreshView2;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    protected DefaultRefreshHeader getRefreshView() {
        // This runs from the base constructor, before this class's constructor body, so the header
        // is created on demand here rather than in a constructor.
        if (refreshView2 == null) {
            refreshView2 = new DefaultRefreshHeader(getContext());
        }
        return refreshView2;
    }
}
