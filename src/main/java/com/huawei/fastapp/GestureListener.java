/*
 * Fling, scale and scroll callbacks; each is empty, for subclasses to override as needed.
 */
package com.huawei.fastapp;

public class GestureListener {
    public void onFling(float downX, float downY, float velocityX, float velocityY) {
    }

    public void onScale(float scaleFactor, float focusX, float focusY) {
    }

    public void onScroll(float deltaX, float deltaY) {
    }

}
