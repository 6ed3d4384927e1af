/*
 * Pull-to-refresh hooks for a view; by default refresh is unsupported, no refreshable view is
 * given, and the other calls do nothing.
 */
package com.huawei.fastapp;

import android.view.View;

public interface PullRefreshable<T extends View> {
    default boolean canPullToRefresh() {
        return false;
    }

    default T getRefreshableView() {
        return null;
    }

    default void refreshCompleteDelayed() {
    }

    default void setOnRefreshListener(OnRefreshListener<T> listener) {
    }

    default void setPullRefreshEnabled(boolean enabled) {
    }

}
