/*
 * Window attach and detach hooks; both defaults do nothing, so each is optional.
 */
package com.huawei.fastapp;

public interface ExposureStateListener {
    default void onWindowAttached() {
    }

    default void onWindowDetached() {
    }

}
