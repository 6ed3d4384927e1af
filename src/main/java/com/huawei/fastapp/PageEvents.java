package com.huawei.fastapp;

public interface PageEvents {
    void applySkin();

    default ChainItem attach(ChainItem arg0) {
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

    default ChainItem wrap(ChainItem arg0) {
        return null;
    }

}
