package com.huawei.fastapp.video;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.fastapp.PlayerListeners;
import com.huawei.fastapp.VideoTextureView;

import java.io.IOException;

/**
 * The ExoPlayer texture view of this runtime's video component: com.huawei.fastapp.VideoTextureView, taking the
 * player callbacks under the names this package's VideoPlayerView implements (PlayerCallbacks).
 */
public class TextureVideoView extends VideoTextureView {
    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The player became ready after preparing.
     */
    public void setOnPreparedListener(PlayerCallbacks.LoadedMetadataListener listener) {
        setOnPreparedListener(listener == null ? null : (PlayerListeners.OnFormatListener) listener::onLoadedMetadata);
    }

    /**
     * Player state changes and playback errors.
     */
    public void setListener(PlayerCallbacks.PlayerEventListener2 listener) {
        setListener(listener == null ? null : new PlayerListeners.OnStateListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                listener.onStateChanged(playWhenReady, playbackState);
            }

            @Override
            public void onException(Exception exception) {
                listener.onPlaybackError(exception);
            }
        });
    }

    /**
     * I/O errors while loading the media.
     */
    public void setInternalErrorListener(PlayerCallbacks.IoErrorListener listener) {
        setInternalErrorListener(listener == null ? null
                : (PlayerListeners.OnIoErrorListener) (IOException error) -> listener.onIoError(error));
    }

    /**
     * Loaded metadata: video width, height and duration.
     */
    public void setOnLoadedMetadataListener(PlayerCallbacks.BufferProgressListener listener) {
        setOnLoadedMetadataListener(listener == null ? null
                : (PlayerListeners.OnProgressListener) listener::onBufferProgress);
    }

    /**
     * The player waits for data (buffering).
     */
    public void setOnWaitingListener(PlayerCallbacks.FrameTickListener listener) {
        setOnWaitingListener(listener == null ? null : (PlayerListeners.OnEndedListener) listener::onTick);
    }
}
