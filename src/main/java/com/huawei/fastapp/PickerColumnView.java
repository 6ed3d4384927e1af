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

    public void setCanLoop(boolean arg0) {
        this.canLoop = arg0;
    }

    public void setLayoutParams(Object arg0) {
        this.layoutParams = arg0;
    }

    public Object setOnMultiPickChangeListener(OnMultiPickChangeListener arg0) {
        this.onMultiPickChangeListener = arg0;
        return null;
    }

    public void setRangeItems(List<String> arg0) {
        this.rangeItems = arg0;
    }

    public void setSelectedIndex(int arg0) {
        this.selectedIndex = arg0;
    }

    public Object updateSelection(int arg0) {
        return null;
    }

}
