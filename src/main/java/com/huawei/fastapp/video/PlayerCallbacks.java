/*
 * Groups package-private callback interfaces for state changes, playback and I/O errors, loaded
 * metadata, ticks and size data; VideoPlayerView implements all five and forwards each one to its
 * VideoHostView.
 */
package com.huawei.fastapp.video;

import java.io.IOException;

interface PlayerCallbacks {
    interface   PlayerEventListener2
    {
         void onStateChanged(boolean playWhenReady, int playbackState);
         void onPlaybackError(Exception e);

    }
    interface   IoErrorListener
    {
        void onIoError(IOException e);
    }
    interface   LoadedMetadataListener
    {
        void onLoadedMetadata(com.google.android.exoplayer2.ExoPlayer metadata);
    }
    interface   FrameTickListener
    {
        void onTick();
    }
    interface   BufferProgressListener
    {
        void onBufferProgress(int width, int height, long duration);
    }
}
