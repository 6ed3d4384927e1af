package com.huawei.fastapp;

/**
 * Result callback
 */
public interface ResultCallback12<R> {
    /**
     * Called with the result
     *
     * @param args the result
     */
    void onResult(R args);
}
