// Stand-in for com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2.11 core): a plain stand-in player. It
// keeps the player state (play-when-ready, repeat mode, volume, surface, position asked for) and reports state
// changes to its listeners. It has no demuxers or decoders of its own: a URI source is handed to the platform's
// MediaPlayer; preparing any other source ends in a source error that says so.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer extends BasePlayer
        implements ExoPlayer, Player.AudioComponent, Player.VideoComponent, Player.TextComponent {
    private final Handler handler;
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoRendererEventListener> videoDebugListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AudioRendererEventListener> audioDebugListeners = new CopyOnWriteArraySet<>();
    private final TrackSelector trackSelector;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private float volume = 1f;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_DEFAULT;
    private Surface surface;
    private MediaSource mediaSource;
    private ExoPlaybackException playbackError;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private int windowIndex;
    private long positionMs;
    private boolean released;
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private final Context context;
    private MediaPlayer mediaPlayer;

    protected SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector,
            Looper looper) {
        this.context = context;
        this.trackSelector = trackSelector;
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public AudioComponent getAudioComponent() {
        return this;
    }

    @Override
    public VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public TextComponent getTextComponent() {
        return this;
    }

    public TrackSelector getTrackSelector() {
        return trackSelector;
    }

    /**
     * Unlike ExoPlayer, which plays on its own internal thread, this stub has one looper, so this
     * returns the same looper as getApplicationLooper.
     */
    @Override
    public Looper getPlaybackLooper() {
        return handler.getLooper();
    }

    @Override
    public Looper getApplicationLooper() {
        return handler.getLooper();
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.add(listener);
    }

    public void removeVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.remove(listener);
    }

    @Deprecated
    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListeners.clear();
        if (listener != null) {
            videoDebugListeners.add(listener);
        }
    }

    public void addAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListeners.add(listener);
    }

    public void removeAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListeners.remove(listener);
    }

    @Deprecated
    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListeners.clear();
        if (listener != null) {
            audioDebugListeners.add(listener);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    @Override
    public void retry() {
        if (mediaSource != null && (playbackError != null || playbackState == STATE_IDLE)) {
            prepare(mediaSource, false, false);
        }
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        this.playbackError = null;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        releaseMediaPlayer();
        if (mediaSource instanceof UriMediaSource) {
            playThroughMediaPlayer(((UriMediaSource) mediaSource).getUri());
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || SimpleExoPlayer.this.mediaSource == null) {
                    return;
                }
                ExoPlaybackException error = ExoPlaybackException.createForSource(
                        new IOException("This player build has no media extractors or decoders"));
                playbackError = error;
                for (Player.EventListener l : listeners) {
                    l.onPlayerError(error);
                }
                setState(STATE_IDLE);
            }
        });
    }

    private void playThroughMediaPlayer(android.net.Uri uri) {
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mp.seekTo((int) positionMs);
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        });
        player.setOnCompletionListener(mp -> setState(STATE_ENDED));
        player.setOnErrorListener((mp, what, extra) -> {
            failSource(new IOException("media error " + what + "/" + extra));
            return true;
        });
        try {
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            failSource(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private void failSource(IOException cause) {
        releaseMediaPlayer();
        playbackError = ExoPlaybackException.createForSource(cause);
        for (Player.EventListener l : listeners) {
            l.onPlayerError(playbackError);
        }
        setState(STATE_IDLE);
    }

    /** The platform player once it is prepared (ready or ended), else null. */
    private MediaPlayer preparedPlayer() {
        return playbackState == STATE_READY || playbackState == STATE_ENDED ? mediaPlayer : null;
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        boolean wasPlaying = isPlaying();
        playbackState = state;
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, playbackState);
        }
        if (wasPlaying != isPlaying()) {
            for (Player.EventListener l : listeners) {
                l.onIsPlayingChanged(isPlaying());
            }
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        this.playWhenReady = playWhenReady;
        MediaPlayer prepared = preparedPlayer();
        if (prepared != null && playWhenReady) {
            prepared.start();
        } else if (prepared != null && prepared.isPlaying()) {
            prepared.pause();
        }
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, playbackState);
        }
        if (wasPlaying != isPlaying()) {
            for (Player.EventListener l : listeners) {
                l.onIsPlayingChanged(isPlaying());
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            for (Player.EventListener l : listeners) {
                l.onRepeatModeChanged(repeatMode);
            }
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (this.shuffleModeEnabled != shuffleModeEnabled) {
            this.shuffleModeEnabled = shuffleModeEnabled;
            for (Player.EventListener l : listeners) {
                l.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }
        }
    }

    @Override
    public boolean getShuffleModeEnabled() {
        return shuffleModeEnabled;
    }

    /**
     * Always false in this stub, while ExoPlayer reports whether its source is loading.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        // C.TIME_UNSET becomes 0 here, where ExoPlayer seeks to the window's default position.
        // Both callbacks below also fire at once, while ExoPlayer reports onSeekProcessed only
        // after its playback thread has handled the seek.
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        if (preparedPlayer() != null) {
            preparedPlayer().seekTo((int) this.positionMs);
        }
        for (Player.EventListener l : listeners) {
            l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        for (Player.EventListener l : listeners) {
            l.onSeekProcessed();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        // The parameters are only stored and echoed to listeners. They are never applied to the
        // MediaPlayer, so speed and pitch do not change.
        this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        for (Player.EventListener l : listeners) {
            l.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void setForegroundMode(boolean foregroundMode) {
    }

    /**
     * Only stored: no seek in this stub consults these, unlike ExoPlayer, which uses them to move
     * seeks to sync points.
     */
    public void setSeekParameters(SeekParameters seekParameters) {
        this.seekParameters = seekParameters == null ? SeekParameters.DEFAULT : seekParameters;
    }

    public SeekParameters getSeekParameters() {
        return seekParameters;
    }

    @Override
    public void stop(boolean reset) {
        releaseMediaPlayer();
        if (reset) {
            mediaSource = null;
            playbackError = null;
            positionMs = 0;
            windowIndex = 0;
        }
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        released = true;
        releaseMediaPlayer();
        mediaSource = null;
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
        surface = null;
    }

    /**
     * Track groups, manifest and timeline below are fixed empty values whatever source is
     * prepared, where ExoPlayer reports those of the prepared media.
     */
    @Override
    public TrackGroupArray getCurrentTrackGroups() {
        return TrackGroupArray.EMPTY;
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return new TrackSelectionArray();
    }

    @Override
    public Object getCurrentManifest() {
        return null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return Timeline.EMPTY;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return windowIndex;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public long getDuration() {
        return preparedPlayer() != null ? preparedPlayer().getDuration() : C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return preparedPlayer() != null ? preparedPlayer().getCurrentPosition() : positionMs;
    }

    /**
     * Returns the last requested position, and the total buffered duration below is fixed at 0.
     * Neither reflects what the MediaPlayer has buffered.
     */
    @Override
    public long getBufferedPosition() {
        return positionMs;
    }

    @Override
    public long getTotalBufferedDuration() {
        return 0;
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    /**
     * Returns the last requested position, not the MediaPlayer position that getCurrentPosition
     * reports.
     */
    public long getContentPosition() {
        return positionMs;
    }

    /**
     * Clamped to 0..1 as in ExoPlayer, but only stored: the MediaPlayer's volume is never set.
     */
    @Override
    public void setVolume(float audioVolume) {
        volume = Math.max(0f, Math.min(1f, audioVolume));
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public int getAudioSessionId() {
        return C.INDEX_UNSET;
    }

    @Override
    public void setVideoScalingMode(int videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    @Override
    public int getVideoScalingMode() {
        return videoScalingMode;
    }

    @Override
    public void clearVideoSurface() {
        surface = null;
    }

    @Override
    public void clearVideoSurface(Surface surface) {
        if (surface != null && surface == this.surface) {
            this.surface = null;
        }
    }

    /**
     * Only stored. A MediaPlayer already running keeps its old output, because the surface is
     * handed over only when the next URI source is prepared, while ExoPlayer switches output at
     * once.
     */
    @Override
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surface = surfaceHolder == null ? null : surfaceHolder.getSurface();
    }

    /**
     * This and the other clear methods taking a holder or view ignore their argument and drop any
     * surface. ExoPlayer clears only when the argument is the one currently set.
     */
    @Override
    public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surface = null;
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        setVideoSurfaceHolder(surfaceView == null ? null : surfaceView.getHolder());
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        this.surface = null;
    }

    /**
     * Takes the texture's current surface once, with no listener, so it stays null if the texture
     * is not yet available. ExoPlayer follows texture creation and destruction.
     */
    @Override
    public void setVideoTextureView(TextureView textureView) {
        this.surface = textureView == null || textureView.getSurfaceTexture() == null ? null
                : new Surface(textureView.getSurfaceTexture());
    }

    @Override
    public void clearVideoTextureView(TextureView textureView) {
        this.surface = null;
    }
}
