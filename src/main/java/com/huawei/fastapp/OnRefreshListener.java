package com.huawei.fastapp;

import android.view.View;

/**
 * Told when the user has pulled a PullToRefreshBase far enough to refresh.
 */
public interface OnRefreshListener<T extends View> {
    /**
     * @param refreshView the layout that was pulled; call refreshComplete on it when done
     */
    void onRefresh(PullToRefreshBase<T> refreshView);
}
