package com.huawei.fastapp;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.IOException;

/**
 * Callbacks TextureVideoView hands on from its player (FastVideoView implements them).
 */
public interface VideoPlayerCallbacks {
    /**
     * The player is ready for the first time after preparing.
     */
    interface PreparedListener {
        void onPrepared(ExoPlayer player);
    }

    /**
     * Player errors and state changes (the Player.STATE_* values), first rendered frame and seek completion.
     */
    interface PlayerEventListener {
        void onPlaybackError(Exception error);

        void onPlayerStateChanged2(boolean playWhenReady, int playbackState);

        void onFirstFrame();

        void onSeekComplete();
    }

    /**
     * Loading the media failed with an I/O error.
     */
    interface InternalErrorListener {
        void onIoError(IOException error);
    }
}
