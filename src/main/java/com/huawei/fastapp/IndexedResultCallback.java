package com.huawei.fastapp;

/**
 * Result callback with index
 */
public interface IndexedResultCallback<R> {
    /**
     * onResult
     *
     * @param index result index
     * @param args result arguments
     */
    void onResult(int index, R args);
}
