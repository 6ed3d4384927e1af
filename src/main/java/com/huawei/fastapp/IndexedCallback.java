package com.huawei.fastapp;

/**
 * 带索引的事件回调
 *
 * @param <T> 传入数据的类型
 */
public interface IndexedCallback<T> {

    /**
     * Sentinel index value of -1.
     */
    int UNSET_INDEX = -1;

    int UNIT_VALUE = 1;

    void onEvent(int index, String event, T data);
}
