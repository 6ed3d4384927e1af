/*
 * Stand-in for the Huawei UI kit's HwRecyclerView (com.huawei.uikit.hwrecyclerview, the base the phone and TV flavours extend).
 * The real widget adds EMUI overscroll/rebound effects on top of androidx RecyclerView; this stand-in is
 * the plain RecyclerView.
 */
package com.huawei.uikit.hwrecyclerview.widget;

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

    /** Scrolls back to the first item. */
    public void scrollToTop() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            smoothScrollToPosition(0);
        }
    }
}
