package com.huawei.fastapp;

/**
 * Callback receiving a component holder
 */
public interface ResponseCallback {
    /**
     * Response to invoke components' callback
     *
     * @param component the component holder
     */
    void onResponse(ComponentHolder component);
}
