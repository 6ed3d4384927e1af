package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewListener interface
 */
public interface RecyclerViewListener {
    /**
     * attached method
     * @param recyclerView RecyclerView
     */
    void onAttached(RecyclerView recyclerView);

    /**
     * detached method
     * @param recyclerView RecyclerView
     */
    void onDetached(RecyclerView recyclerView);
}
