/*
 * Lifecycle notifications an animation set sends to its owner: start, finish and cancel.
 */
package com.huawei.fastapp.api.module.animation;

public interface AnimationCallback {
    void start();
    void finish();
    void cancel();
}
