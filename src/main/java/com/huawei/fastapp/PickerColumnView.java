/*
 * Keeps one picker column's settings: whether it loops, its layout parameters, its multi-pick
 * change listener, its range items and its selected index. Each setter assigns its field exactly
 * as given.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.LinearLayout;
import java.util.List;

public class PickerColumnView {
    private boolean canLoop;
    private LinearLayout.LayoutParams layoutParams;
    private OnMultiPickChangeListener onMultiPickChangeListener;
    private List<String> rangeItems;
    private int selectedIndex;

    public PickerColumnView(Context context) {
    }

    public static int dpToPx(Context context, int dp) {
        return 0;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setLayoutParams(LinearLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public Object setOnMultiPickChangeListener(OnMultiPickChangeListener listener) {
        this.onMultiPickChangeListener = listener;
        return null;
    }

    /**
     * The caller's list itself is kept, not a copy, so later changes to that list are seen here.
     */
    public void setRangeItems(List<String> rangeItems) {
        this.rangeItems = rangeItems;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Object updateSelection(int index) {
        return null;
    }

}
