package com.huawei.fastapp;

public interface PullRefreshable<T> {
    default boolean canPullToRefresh() {
        return false;
    }

    default T getRefreshableView() {
        return null;
    }

    default void refreshCompleteDelayed() {
    }

    default void setOnRefreshListener(OnRefreshListener<T> arg0) {
    }

    default void setPullRefreshEnabled(boolean arg0) {
    }

}
