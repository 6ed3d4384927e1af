package com.huawei.fastapp;

/**
 * AnimationCallback
 *
 */
public interface AnimationCallback {
    /**
     * when animation end
     */
    void onAnimationEnd();

    /**
     * animation update
     *
     * @param valuseValue progress
     */
    void onAnimationUpdate(float valuseValue);
}
