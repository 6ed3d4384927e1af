package com.huawei.fastapp.app.callback;

/**
 * state of scroll
 */
public interface ScrollStateProvider {
    /**
     * check if has more data to load
     *
     * @return true if not the list end
     */
    boolean hasMore();
}
