package com.huawei.fastapp.api.module.audio.service;

/**
 * 播放器的状态
 *
 */
public interface PlayerStatus {
    /**
     * 是否已准备好
     *
     * @return 是否准备好播放
     */
    boolean isReady();

    /**
     * 是否正在播放
     *
     * @return 是否正在播放
     */
    boolean isPlaying();
}
