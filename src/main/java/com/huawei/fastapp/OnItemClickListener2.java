package com.huawei.fastapp;

import android.view.View;

/**
 * A callback interface for item clicks.
 */
public interface OnItemClickListener2 {
    /**
     * Item click callback.
     *
     * @param view clicked view
     * @param position clicked position
     */
    void onItemClick(View view, int position);
}
