/*
 * Page lifecycle and skin callbacks: implementers supply applySkin and onThemeApplied, and every
 * other method defaults to doing nothing or returning null.
 */
package com.huawei.fastapp;

public interface PageEvents {
    void applySkin();

    default ChainItem attach(ChainItem item) {
        return null;
    }

    default void dispatchReady() {
    }

    default void onBackground() {
    }

    default void onDestroy() {
    }

    default void onResume() {
    }

    void onThemeApplied();

    default ChainItem wrap(ChainItem item) {
        return null;
    }

}
