/*
 * Declares three callbacks, for start, pause and stop, none taking arguments.
 */
package com.huawei.fastapp;

public interface Lifecycle {
    void onStart2();

    void onPause2();

    void onStop2();
}
