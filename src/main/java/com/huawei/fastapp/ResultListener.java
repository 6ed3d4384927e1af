/*
 * Callback that receives a TaskObserver of any type through onResult.
 */
package com.huawei.fastapp;

public interface ResultListener {
    void onResult(TaskObserver<?> result);
}
