/*
 * Stand-in for the phone flavour of Huawei UI kit's HwRecyclerView (com.huawei.uikit.phone.hwrecyclerview).
 * The real widget adds EMUI overscroll/rebound effects on top of androidx RecyclerView; this stand-in is
 * the plain RecyclerView.
 */
package com.huawei.uikit.phone.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    public HwRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HwRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Turns the overscroll effect at the list's ends on or off (here: the platform overscroll glow). */
    public void enableOverScroll(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    /** Scrolls back to the first item. */
    public void scrollToTop() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            smoothScrollToPosition(0);
        }
    }
}
