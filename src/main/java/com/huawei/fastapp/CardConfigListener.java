package com.huawei.fastapp;

/**
 * Listener receiving a {@code CardConfig} result.
 */
public interface CardConfigListener {
    /**
     * Receives the resulting CardConfig as its only argument.
     */
    void onResult(CardConfig resultCode);
}
