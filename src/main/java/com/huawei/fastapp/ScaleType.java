package com.huawei.fastapp;

/**
 * How an image fits its box (the object-fit style): cover, contain, fill, none, scale-down.
 */
public enum ScaleType {
    CONTAIN,
    COVER,
    FILL,
    NONE,
    SCALE_DOWN
}
