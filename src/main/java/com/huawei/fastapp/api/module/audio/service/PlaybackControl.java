/*
 * Declares the calls a playback backend exposes: setting a source URL (optionally with request
 * headers) and display metadata, registering a listener, preparing, then controlling play, pause,
 * stop, seek position, rate, volume, mute, looping and autoplay.
 */
package com.huawei.fastapp.api.module.audio.service;

import com.huawei.fastapp.api.module.audio.PlayerListener;

import java.util.Map;

/**
 * playback control
 */
public interface PlaybackControl {
    void setDataSource(String url);

    void setDataSourceWithHeaders(String url, Map<String, String> headers);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setCoverUrl(String coverUrl);

    void setPlayerListener(PlayerListener listener);

    void prepare();

    int getCurrentPosition();

    void play();

    void pause();

    void stop();

    void seekTo(int ms);

    void setPlaybackRate(float rate);

    void setVolume(int volume);

    void setMuted(boolean muted);

    void setLooping(boolean looping);

    void setAutoPlay(boolean autoplay);
}
