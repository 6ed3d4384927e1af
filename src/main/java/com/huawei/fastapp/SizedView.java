package com.huawei.fastapp;

/**
 * Exposes a width and height pair to callers that need a size.
 */
public interface SizedView {
    /**
     * returns the width
     */
    int getWidth2();

    /**
     * returns the height
     */
    int getHeight2();
}
