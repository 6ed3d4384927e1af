package com.huawei.fastapp.api.view.image;

/**
 * Image resolution  mode
 */
public enum ScaleMode {
    /**
     * Auto
     */
    AUTO,

    /**
     * Resize
     */
    RESIZE,

    /**
     * Scale
     */
    SCALE
}
