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
    Image getImage();

    /**
     * Get Video
     *
     * @return Video
     */
    Video getVideo();
}
