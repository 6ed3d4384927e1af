package com.huawei.fastapp.api.module.audio.service;

import com.huawei.fastapp.api.module.audio.PlayerListener;

import java.util.Map;

/**
 * 音频播放状态控制接口
 *
 */
public interface PlaybackController {
    /**
     * 暂停
     */
    void pause();

    /**
     * 播放
     */
    void play();

    /**
     * 停止
     */
    void stop();

    /**
     * 加载数据源
     */
    void load(String dataSrc, Map<String, String> headers);

    /**
     * 跳转到指定位置
     *
     * @param msec 毫秒数
     */
    void seekTo(int msec);

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    void setProgress(int progress);

    /**
     * 设置源地址
     *
     * @param src 源
     */
    void setSource(String src);

    /**
     * 设置标题
     *
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 设置封面地址
     *
     * @param coverImgUrl 封面地址
     */
    void setCoverUrl(String coverImgUrl);

    /**
     * 设置作者
     *
     * @param artist 作者
     */
    void setArtist(String artist);

    /**
     * 跳到下一个
     */
    void skipToNext();

    /**
     * 设置是否静音
     *
     * @param muted 是否静音
     */
    void setMuted(boolean muted);

    /**
     * 设置是否循环播放
     *
     * @param loop 是否循环播放
     */
    void setLooping(boolean loop);

    /**
     * 设置循环播放模式
     *
     * @param mode 模式
     */
    void setPlaybackMode(int mode);

    /**
     * 获取循环播放模式
     */
    int getPlaybackMode();

    /**
     * 设置播放列表的某一项
     *
     * @param playlistListener 播放列表监听器
     */
    void setPlaylistItem(PlayerListener playlistListener);

    /**
     * 设置音量大小
     *
     * @param volume 音量大小
     */
    void setVolume(float volume);

    /**
     * 设置准备好的标志
     *
     * @param isPrepared 是否准备好
     */
    void setPrepared(boolean isPrepared);
}
