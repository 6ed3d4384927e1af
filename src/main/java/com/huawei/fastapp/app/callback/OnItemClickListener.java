package com.huawei.fastapp.app.callback;

import android.view.View;

/**
 * on item click listener
 *
 */
public interface OnItemClickListener {
    /**
     * item click listener
     *
     * @param view     current view
     * @param position item adapter position
     */
    void onItemClick(View view, int position);
}
