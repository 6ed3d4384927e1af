/*
 * Shared constants for audio playback: a notification group id, a channel id and two play-state
 * values.
 */
package com.huawei.appmarket.support.audio;

/**
 * audio公共常量
 *
 */
public interface AudioConstants {

    String GROUP_ID = "audio.group";

    /**
     * 音频通知的渠道id
     */
    String CHANNEL_ID = "notification.channel.audio";

    /**
     * 没有在播放
     */
    int STOPPED = 0;
    /**
     * 正在播放audio
     */
    int PLAYING = 1;
}
