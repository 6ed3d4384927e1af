package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration of the list components that reserves and draws spacing between items; subclasses
 * give the spacing in pixels.
 */
public abstract class ItemDecorationBase extends RecyclerView.ItemDecoration {
    public abstract int getHorizontalSpacing();

    public abstract int getVerticalSpacing();
}
