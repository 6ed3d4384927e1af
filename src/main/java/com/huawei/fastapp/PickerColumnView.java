package com.huawei.fastapp;

import android.content.Context;
import android.widget.LinearLayout;
import java.util.List;

public class PickerColumnView {
    private boolean canLoop;
    private Object layoutParams;
    private OnMultiPickChangeListener onMultiPickChangeListener;
    private List<String> rangeItems;
    private int selectedIndex;

    public PickerColumnView(Context arg0) {
    }

    public static int dpToPx(Context arg0, int arg1) {
        return 0;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setLayoutParams(Object layoutParams) {
        this.layoutParams = layoutParams;
    }

    public Object setOnMultiPickChangeListener(OnMultiPickChangeListener arg0) {
        this.onMultiPickChangeListener = arg0;
        return null;
    }

    public void setRangeItems(List<String> rangeItems) {
        this.rangeItems = rangeItems;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Object updateSelection(int arg0) {
        return null;
    }

}
