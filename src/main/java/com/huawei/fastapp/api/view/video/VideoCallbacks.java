/*
 * Groups the package-private callback contracts through which the player reports preparation, raw
 * state changes, exceptions and IO load errors; FastVideoView implements all three.
 */
package com.huawei.fastapp.api.view.video;

import java.io.IOException;

/**
 * 视频播放器回调接口集合。
 */
interface VideoCallbacks {

    /**
     * 媒体准备完成回调。
     */
    interface OnMediaPreparedListener {
        void onMediaPrepared(com.google.android.exoplayer2.ExoPlayer mediaItem);
    }

    /**
     * 播放器状态及异常回调。
     */
    interface PlayerStateListener {
        void onPlayerException(Exception e);

        void onPlayerStateChanged2(boolean playWhenReady, int playbackState);
    }

    /**
     * 加载错误回调。
     */
    interface OnLoadErrorListener {
        void onLoadError(IOException exception);
    }
}
