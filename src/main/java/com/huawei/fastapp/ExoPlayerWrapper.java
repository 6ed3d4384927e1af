package com.huawei.fastapp;

/**
 * The listeners a view playing through TextureVideoView's ExoPlayer implements, under the names FastVideoView uses.
 */
public interface ExoPlayerWrapper {
    interface InternalErrorListener extends VideoPlayerCallbacks.InternalErrorListener {
    }

    interface PlayerEventListener extends VideoPlayerCallbacks.PlayerEventListener {
    }

    interface SurfaceStateListener extends TextureVideoView.SurfaceStateListener {
    }

}
