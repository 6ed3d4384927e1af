package com.huawei.fastapp;

import android.graphics.drawable.ColorDrawable;

/**
 * Draws list dividers as strokes of one color around an item, sized by the divider's spacing.
 */
public class DividerDrawerImpl extends ViewBorderDrawer {
    public DividerDrawerImpl(int color, int horizontalSpacing, int verticalSpacing) {
        super(new ColorDrawable(color), horizontalSpacing, verticalSpacing);
    }
}
