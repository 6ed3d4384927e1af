/*
 * Lets an object expose and replace the ComponentListener that handles its gestures.
 */
package com.huawei.fastapp;

public interface GestureTarget {
    ComponentListener getGesture();

    void setGesture(ComponentListener gestureHandler);
}
