package com.huawei.fastapp;

/**
 * Result callback
 */
public interface PendingResultCallback<R> {
    /**
     * Called with the result
     *
     * @param args the result
     */
    void onResult(R args);
}
