package com.huawei.fastapp;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list adapters' base: joined to BaseRecyclerViewAdapter (items, header count, item access, click and
 * scene-action dispatch).
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<T, VH> {
    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    /**
     * The resource text through the adapter's context; null without a context.
     */
    public String getString(int resId) {
        return getString2(resId);
    }
}
