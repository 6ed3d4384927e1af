/*
 * A process-wide active flag held by an eagerly created singleton. Reads and writes synchronize on
 * the instance, so a value set on one thread is seen by others.
 */
package com.huawei.appmarket.support.audio;

/**
 * 音视频播放器中的播放标志类
 */
public class PlaybackFlag {

    /**
     * 单例对象
     */
    private static PlaybackFlag INSTANCE;

    /**
     * 创建单例
     */
    static {
        INSTANCE = new PlaybackFlag();
    }

    /**
     * 是否激活
     */
    private boolean active;

    public static PlaybackFlag getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isActive() {
        return active;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }
}
