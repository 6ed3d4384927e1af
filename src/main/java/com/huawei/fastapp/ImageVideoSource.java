package com.huawei.fastapp;

/**
 * ImageVideoSource
 */
public interface ImageVideoSource<Image, Video> {
    /**
     * Get Image
     *
     * @return Get Image
     */
    Image image();

    /**
     * Get Video
     *
     * @return Video
     */
    Video video();
}
