package com.huawei.fastapp;

public interface GestureTarget {
    GestureHandler getGesture();

    void setGesture(GestureHandler gestureHandler);
}
