/*
 * Publishes the play service's title, duration and play state to a media session, and forwards the
 * session's play, pause, stop and seek commands back to that service. The session exists only from
 * Lollipop on; below that every update is a no-op.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * 封装了媒体会话
 *
 */
public class MediaSessionHelper {
    private static final String TAG = "AudioModule";

    /**
     * Action mask attached to every playback state built here.
     */
    private static final long SUPPORTED_ACTIONS = 775L;

    private BasePlayService playService;

    private MediaSessionCompat mediaSession;

    private MediaSessionCompat.Callback mediaCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            playService.playOrPause();
        }

        @Override
        public void onPause() {
            playService.playOrPause();
        }

        @Override
        public void onStop() {
            playService.stopPlayback();
        }

        @Override
        public void onSeekTo(long pos) {
            // The session reports the position as a long; it is narrowed to int for seekTo.
            playService.seekTo((int) pos);
        }
    };

    /**
     * 构造函数，初始化媒体会话
     *
     * @param playService 播放服务
     */
    public MediaSessionHelper(BasePlayService playService) {
        this.playService = playService;
        initMediaSession();
    }

    /**
     * 初始化媒体会话
     */
    private void initMediaSession() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The play service serves as the Context, and TAG is the session's debug tag.
            mediaSession = new MediaSessionCompat(playService, TAG);
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(mediaCallback);
            mediaSession.setActive(true);
        }
    }

    /**
     * 更新媒体状态
     *
     * @param title 标题
     * @param totalTime 总时间
     */
    public void updateMetadata(String title, int totalTime) {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, totalTime);

        // The metadata is built even with no session, but it is only set when one exists.
        if (mediaSession != null) {
            mediaSession.setMetadata(metadataBuilder.build());
        }
    }

    /**
     * 更新播放状态
     */
    public void updatePlaybackState() {
        // Preparing counts as playing, and any other state is reported as paused, always at speed
        // 1.
        int state = PlaybackStateCompat.STATE_PLAYING;
        if (!playService.isPlaying() && !playService.isPreparing()) {
            state = PlaybackStateCompat.STATE_PAUSED;
        }
        if (mediaSession != null) {
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(SUPPORTED_ACTIONS)
                    .setState(state, playService.getCurrentPosition(), 1f)
                    .build());
        }
    }

    /**
     * 播放中时将状态更新为停止
     */
    public void updatePlayingState() {
        // Reports STOPPED at the current position, and only while the service is playing;
        // otherwise nothing is sent.
        if (playService.isPlaying() && mediaSession != null) {
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(SUPPORTED_ACTIONS)
                    .setState(PlaybackStateCompat.STATE_STOPPED, playService.getCurrentPosition(), 1f)
                    .build());
        }
    }

}
