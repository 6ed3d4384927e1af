package com.huawei.fastapp;

/**
 * ResultCallback6 interface.
 *
 */
public interface ResultCallback6 {
    /**
     * The interface has a single method, so a lambda can implement it.
     */
    void onResult(ActionInvocation data);
}
