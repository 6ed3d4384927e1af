package com.huawei.fastapp;

/**
 * Element whose direction can be set.
 */
public interface Directional {
    /**
     * set the direction of the view.
     *
     * @param direction the direction of the view
     */
    void setDir(int direction);
}
