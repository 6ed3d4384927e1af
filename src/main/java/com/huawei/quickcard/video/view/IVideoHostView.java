package com.huawei.quickcard.video.view;

import com.huawei.quickcard.base.annotation.QuickMethod;

/**
 * VideoPlayer Interface
 */
public interface IVideoHostView {
    /**
     * Sets play position.
     *
     * @param currentTime Play position
     */
    @QuickMethod
    void setCurrentTime(Object currentTime);

    /**
     * starts playing
     */
    @QuickMethod
    void start();

    /**
     * Pauses.
     */
    @QuickMethod
    void pause();
}
