/*
 * Plays a video URI through an ExoPlayer instance drawn onto this TextureView's SurfaceTexture,
 * offers MediaController-style controls, and forwards player, renderer and load events to
 * registered listeners. Playback opens only once a URI, a surface texture and a data source
 * factory all exist. setVideoURI, start and tryOpenVideo reach openVideo, which releases any prior
 * player and builds a Surface, a player and a media source chosen by the URI type. Two int fields,
 * currentState and targetState, drive behaviour, and onPlayerStateChanged reacts to READY by
 * enabling controls and starting playback if start was requested earlier. release saves the
 * position so a later openVideo can resume, and the surface listener ties player lifetime to the
 * texture.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.MediaController;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * VideoView subclass based on TextureView
 *
 */
public class TextureVideoView extends TextureView implements MediaController.MediaPlayerControl,
        Player.EventListener, AudioRendererEventListener, VideoRendererEventListener, MediaSourceEventListener {
    /**
     * State codes held in currentState and targetState; see the methods for which code each
     * transition writes, e.g. pause writes STATE_SEEKING and openVideo writes STATE_PAUSED while
     * the player prepares.
     */
    protected static final int STATE_IDLE = 1;

    protected static final int STATE_PLAYING = 4;

    protected static final int STATE_BUFFERING = 9;

    private static final String TAG = "TextureVideoView";

    /**
     * Static, so one bandwidth estimate is shared by every view, fed both to the HTTP data source
     * and to adaptive track selection.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Installed by the constructor as the process-wide default CookieHandler, accepting cookies
     * only from the original server of each request.
     */
    private static final CookieManager COOKIE_MANAGER;

    protected static final int STATE_ERROR = -1;

    protected static final int STATE_PREPARING = 2;

    protected static final int STATE_PREPARED = 3;

    protected static final int STATE_PAUSED = 5;

    protected static final int STATE_PLAYBACK_COMPLETED = 6;

    protected static final int STATE_STARTED = 7;

    protected static final int STATE_SEEKING = 8;

    static {
        COOKIE_MANAGER = new CookieManager();
        COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Recomputed on every getDuration call; true for an HLS playlist without an end tag, for a
     * duration under one second, or outside playback states, and it disables seeking and position
     * reporting.
     */
    private boolean isLive;

    /**
     * When set together with isLive, tryOpenVideo does nothing.
     */
    private boolean userPaused;

    private int currentState;

    private int targetState;

    private SimpleExoPlayer player;

    private DefaultTrackSelector trackSelector;

    private TrackGroupArray trackGroups;

    private boolean playing;

    private Uri videoUri;

    /**
     * C.INDEX_UNSET means there is no position to restore; otherwise openVideo seeks to this
     * window and seekPosition before prepare.
     */
    private int savedWindowIndex;

    /**
     * Position in milliseconds, written by saveSeekState or by seekTo while not playable, and
     * cleared by setVideoURI.
     */
    private int seekPosition;

    private Surface surface;

    private VideoPlayerCallbacks.PreparedListener preparedListener;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private IdleListener idleListener;

    private PreparingListener preparingListener;

    private PlayingListener playingListener;

    private PauseListener pauseListener;

    /**
     * Metered factory from the constructor; null without an application context, which keeps
     * openVideo from running.
     */
    private DataSource.Factory dataSourceFactory;

    private AudioManager audioManager;

    private int audioSessionId;

    private Handler handler;

    private VideoPlayerCallbacks.PlayerEventListener playerListener;

    private VideoPlayerCallbacks.InternalErrorListener internalErrorListener;

    /**
     * Set true on READY and cleared by release; the two seek flags also need a positive, non-live
     * duration.
     */
    private boolean canPause;

    private boolean canSeekBackward;

    private boolean canSeekForward;

    private SurfaceStateListener surfaceTextureListener;

    /**
     * When false, the next surface-destroyed callback keeps the texture and player and then resets
     * this to true, so it skips exactly one teardown.
     */
    private boolean shouldReleaseSurface;

    /**
     * Kept across view detach so it can be reattached through setSurfaceTexture; openVideo waits
     * until it is non-null.
     */
    private SurfaceTexture surfaceTexture = null;

    private boolean muted = false;

    /**
     * Expected to be contain, scale-down, cover or fill; any other value makes onMeasure use the
     * raw video size.
     */
    private String objectFitType = "contain";

    /**
     * Updated by onVideoSizeChanged; zero means the size is unknown and onMeasure falls back to
     * default sizing.
     */
    private int videoWidth = 0;

    private int videoHeight = 0;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // savedWindowIndex must be set to C.INDEX_UNSET before anything reads it, or openVideo
        // would seek to window 0.
        resetSeekState();
        dataSourceFactory = buildDataSourceFactory(true);
        handler = new Handler();
        // Replaces the JVM-wide cookie handler unless this manager is already installed, so all
        // HTTP data sources share it.
        if (CookieHandler.getDefault() != COOKIE_MANAGER) {
            CookieHandler.setDefault(COOKIE_MANAGER);
        }
        // Resolves to TextureView's overload because surfaceListener is a
        // TextureView.SurfaceTextureListener; field initializers run before this body, so it is
        // already non-null here.
        setSurfaceTextureListener(surfaceListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        shouldReleaseSurface = true;
        initAudioManager();
    }

    /**
     * Returns null when no application context exists, which later turns openVideo into a no-op.
     * When metering is requested, the same meter goes to the outer factory and to the HTTP factory
     * so transfers update the shared estimate.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return null;
        }
        Context context = getContext().getApplicationContext();
        String userAgent =
                Util.getUserAgent(context, getContext().getApplicationContext().getApplicationInfo().name);
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? BANDWIDTH_METER : null;
        return new DefaultDataSourceFactory(context, bandwidthMeter,
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    private MediaSource buildMediaSource(Uri uri, @Nullable Handler handler,
            @Nullable MediaSourceEventListener listener) {
        // Util.inferContentType picks the source: DASH and SmoothStreaming read chunks through the
        // metered factory and the manifest through an unmetered one, while HLS and plain files use
        // the metered factory; an unknown type returns null.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false)).createMediaSource(uri, handler, listener);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false))
                        .createMediaSource(uri, handler, listener);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri, handler, listener);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri, handler, listener);
            default:
                break;
        }
        return null;
    }

    private void resetSeekState() {
        savedWindowIndex = C.INDEX_UNSET;
        seekPosition = 0;
    }

    private void releaseEglContext() {
        // Clear the surface to black through a temporary GL context
        if (surfaceTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Runs only when a texture exists; on the EGL10 path it initializes the default
            // display and builds an RGBA8888 OpenGL ES 2 context plus a window surface on the
            // texture.
            EGL egl = EGLContext.getEGL();
            if (egl instanceof EGL10) {
                EGL10 egl10 = (EGL10) egl;
                EGLDisplay dpy = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl10.eglInitialize(dpy, null);
                // pick config
                EGLConfig[] configs = new EGLConfig[1];
                int[] confiAttribs = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE,
                        0, EGL10.EGL_NONE};
                egl10.eglChooseConfig(dpy, confiAttribs, configs, 1, new int[1]);
                EGLConfig config = configs[0];
                EGLContext context = egl10.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT,
                        new int[] {0x3098, 2, EGL10.EGL_NONE});
                EGLSurface esurface = egl10.eglCreateWindowSurface(dpy, config, surfaceTexture,
                        new int[] {EGL14.EGL_NONE});
                // Binding the window surface makes the clear and swap draw one opaque black frame
                // onto the texture; everything is then unbound, destroyed and terminated so no GL
                // state outlives the call.
                egl10.eglMakeCurrent(dpy, esurface, esurface, context);
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                egl10.eglSwapBuffers(dpy, esurface);
                egl10.eglDestroySurface(dpy, esurface);
                egl10.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl10.eglDestroyContext(dpy, context);
                egl10.eglTerminate(dpy);
            } else {
                FastLogUtils.e(TAG, "failed to getEGL!");
            }
        }
    }

    /**
     * Leaves audioManager null on failure, which turns requestAudioFocus and abandonAudioFocus
     * into no-ops.
     */
    private void initAudioManager() {
        Object service = getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (service instanceof AudioManager) {
            audioManager = (AudioManager) service;
        } else {
            FastLogUtils.e(TAG, "failed to get AudioManager!");
        }
    }

    /**
     * Every state except error, idle and STATE_PAUSED counts, so the interval while openVideo
     * prepares (STATE_PAUSED) is excluded; a player must also exist.
     */
    private boolean isInPlaybackState() {
        return (player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PAUSED);
    }

    /**
     * An HLS manifest is live when its media playlist is missing or lacks an end tag; any other
     * manifest type, or no manifest yet, counts as not live.
     */
    private boolean isPlaylistLive() {
        if (player == null) {
            return false;
        }
        Object object = player.getCurrentManifest();
        if (object == null) {
            return false;
        }
        if (object instanceof HlsManifest) {
            HlsMediaPlaylist mediaPlaylist = ((HlsManifest) object).mediaPlaylist;
            return mediaPlaylist == null || !mediaPlaylist.hasEndTag;
        }
        return false;
    }

    /**
     * The null checks let several entry points call this repeatedly until URI, texture and factory
     * all exist. release(false) keeps targetState, so a start requested earlier survives and is
     * honoured once READY arrives. With a saved window the player seeks first and prepare is told
     * not to reset the position; otherwise prepare resets it.
     */
    private void openVideo() {
        if (videoUri == null || surfaceTexture == null || dataSourceFactory == null) {
            return;
        }
        release(false);
        // release(false) has just nulled any previous Surface, so a new one always wraps the
        // current texture here.
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }
        currentState = STATE_PAUSED;
        requestAudioFocus();
        initPlayer();
        MediaSource mediaSource = buildMediaSource(videoUri, handler, this);
        boolean haveSeekPosition = (savedWindowIndex != C.INDEX_UNSET);
        if (player != null) {
            if (haveSeekPosition) {
                player.seekTo(savedWindowIndex, seekPosition);
            }
            player.prepare(mediaSource, !haveSeekPosition, false);
        }
    }

    /**
     * The position is saved only when getDuration is positive, which requires a playback state and
     * a non-live stream; getDuration also refreshes isLive as a side effect. cleartargetState
     * separates a full reset (idle callback, target idle) from an internal reopen that must keep
     * the requested target. Controls stay disabled until the next READY.
     */
    private void release(boolean cleartargetState) {
        if (player != null) {
            if (getDuration() > 0) {
                saveSeekState();
            }
            currentState = STATE_IDLE;
            player.release();
            player = null;
        }
        if (idleListener != null && cleartargetState) {
            idleListener.onIdle();
        }
        if (cleartargetState) {
            targetState = STATE_IDLE;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        abandonAudioFocus();
        playing = false;

        canPause = canSeekBackward = canSeekForward = false;
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return isPlayable() && canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return isPlayable() && canSeekForward;
    }

    /**
     * isLive is refreshed only by getDuration, so this reflects the most recent duration query.
     */
    public boolean isPlayable() {
        return isInPlaybackState() && !isLive;
    }

    /**
     * Writes STATE_PLAYING to both states; pause returns early for that code on non-live streams,
     * and start rewinds to 0 for it.
     */
    public void setPausedState() {
        playing = false;
        currentState = STATE_PLAYING;
        targetState = STATE_PLAYING;
    }

    /**
     * isInPlaybackState rejects the error code, so position, duration and isPlaying report
     * inactive until the next READY.
     */
    public void resetState() {
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        playing = false;
    }

    /**
     * Protected hook for building the player; extension renderers are off and null is passed as
     * the second factory argument.
     */
    protected SimpleExoPlayer createPlayer(DefaultTrackSelector trackSelector) {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(
                getContext().getApplicationContext(), null,
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        return ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
    }

    /**
     * With the texture gone, openVideo cannot run again until the surface listener stores a new
     * one.
     */
    public void releaseSurfaceTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        release(true);
    }

    /**
     * Leaves player null without an application context, which openVideo checks before prepare.
     * Track groups are cleared because they belonged to the previous player, and the view
     * registers for player, video and audio events so the callbacks below fire.
     */
    protected void initPlayer() {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return;
        }
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        trackGroups = null;
        player = createPlayer(trackSelector);
        player.addListener(this);
        player.addVideoDebugListener(this);
        player.addAudioDebugListener(this);
        Player.VideoComponent videoComponent = player.getVideoComponent();
        if (videoComponent != null) {
            videoComponent.setVideoSurface(surface);
        }
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
            MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        if (playerListener != null) {
            playerListener.onFirstFrame();
        }
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
    }

    @Override
    public int getAudioSessionId() {
        return audioSessionId;
    }

    @Override
    public int getBufferPercentage() {
        // Reads the field once into a local so the null check and the call use the same player.
        BasePlayer _player = player;
        if (_player != null) {
            return _player.getBufferedPercentage();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Returns -1 for live streams or outside playback states; the player's long milliseconds
        // are narrowed to int.
        if (isInPlaybackState() && !isLive) {
            return (int) player.getCurrentPosition();
        }
        return -1;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Negative player durations clamp to 0, and afterwards any duration under 1000 ms marks the
     * stream live. Example: a 700 ms clip returns 700, but 700/1000 is 0, so isLive becomes true
     * and seeking is disabled; outside playback states the result is -1 and isLive is also set.
     */
    @Override
    public int getDuration() {
        isLive = isPlaylistLive();
        int duration = -1;
        if (isInPlaybackState() && !isLive) {
            duration = (int) player.getDuration();
            duration = Math.max(0, duration);
        }
        isLive = isLive || (duration <= 0 || duration / 1000 == 0);
        return duration;
    }

    public boolean getMuted() {
        return muted;
    }

    /**
     * Reports the actual player volume when a player exists, otherwise the requested flag.
     */
    public boolean getMutedComputedStyle() {
        if (player != null) {
            return player.getVolume() <= 0.0f;
        }
        return muted;
    }

    public String getObjectFitType() {
        return objectFitType;
    }

    public int getTargetState() {
        return targetState;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public Uri getVideoURI() {
        return videoUri;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * pause stores the paused condition as STATE_SEEKING, so that is the code checked here.
     */
    public boolean isPaused() {
        return currentState == STATE_SEEKING;
    }

    /**
     * openVideo writes STATE_PAUSED while the player prepares, so this holds from openVideo until
     * READY.
     */
    public boolean isPreparing() {
        return currentState == STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && playing;
    }

    protected void abandonAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Requests music-stream gain only when both a manager and an external focus listener exist;
     * focus changes go to that listener.
     */
    protected void requestAudioFocus() {
        if (audioManager != null && audioFocusListener != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void clearVideoUri() {
        videoUri = null;
    }

    public int resolveDefaultSize(int size, int measureSpec) {
        return TextureView.getDefaultSize(size, measureSpec);
    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    /**
     * Does not reopen a live stream that setUserPause marked paused; otherwise it behaves like
     * openVideo.
     */
    public void tryOpenVideo() {
        if (userPaused && isLive) {
            return;
        }
        openVideo();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureVideoView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureVideoView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults come from the video size against each spec; with a known size the object-fit
        // type rescales both axes by one factor. Example: a 1600x900 video in an 800x1800 spec
        // gives ratios 0.5 and 2, so contain yields 800x450, cover 3200x1800 and fill 800x1800; in
        // a 3200x3600 spec scale-down caps the ratio of 2 at 1, giving 1600x900.
        int finalWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int finalHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            float widthRatio = (float) widthSpecSize / videoWidth;
            float heightRatio = (float) heightSpecSize / videoHeight;
            float widthHeightRatio = 1;
            switch (objectFitType) {
                case "contain":
                    widthHeightRatio = Math.min(widthRatio, heightRatio);
                    finalWidth = (int) (videoWidth * widthHeightRatio);
                    finalHeight = (int) (videoHeight * widthHeightRatio);
                    break;
                case "scale-down":
                    widthHeightRatio = Math.min(widthRatio, heightRatio);
                    widthHeightRatio = Math.min(widthHeightRatio, 1);
                    finalWidth = (int) (videoWidth * widthHeightRatio);
                    finalHeight = (int) (videoHeight * widthHeightRatio);
                    break;
                case "cover":
                    widthHeightRatio = Math.max(widthRatio, heightRatio);
                    finalWidth = (int) (videoWidth * widthHeightRatio);
                    finalHeight = (int) (videoHeight * widthHeightRatio);
                    break;
                case "fill":
                    finalWidth = widthSpecSize;
                    finalHeight = heightSpecSize;
                    break;
                default:
                    finalWidth = (int) (videoWidth * widthHeightRatio);
                    finalHeight = (int) (videoHeight * widthHeightRatio);
                    break;
            }
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (playerListener != null) {
            playerListener.onPlaybackError(error);
        }
    }

    /**
     * Forwards every change first, then acts only on READY. READY while started or paused
     * (STATE_SEEKING) is ignored, so re-buffering during playback does not rerun preparation.
     * Otherwise it writes STATE_PLAYBACK_COMPLETED, enables pause, enables seeking for a positive
     * non-live duration, reapplies the mute flag to the new player, notifies the prepared listener
     * and starts playback if start was requested before the player was ready.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerListener != null) {
            playerListener.onPlayerStateChanged2(playWhenReady, playbackState);
        }
        if (playbackState == Player.STATE_READY) {
            if (currentState == STATE_STARTED || currentState == STATE_SEEKING) {
                return;
            }

            currentState = STATE_PLAYBACK_COMPLETED;
            canPause = true;
            if (getDuration() > 0) {
                canSeekBackward = canSeekForward = true;
            }
            setMuted(muted);
            if (preparedListener != null) {
                preparedListener.onPrepared(player);
            }
            if (targetState == STATE_STARTED) {
                start();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean playWhenReady) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray array, TrackSelectionArray tracks) {
    }

    /**
     * Stores the size even when zero so onMeasure can fall back to defaults; with a real size and
     * a texture, the buffer is resized to match and layout reruns to apply object-fit.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        videoWidth = width;
        videoHeight = height;
        if (width != 0 && height != 0 && getSurfaceTexture() != null) {
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    /**
     * Unlike release, it saves no position and keeps the Surface; once the player has let go of
     * the texture, releaseEglContext paints it black.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            if (idleListener != null) {
                idleListener.onIdle();
            }
        }
        abandonAudioFocus();
        releaseEglContext();
    }

    public void releaseAll() {
        release(true);
    }

    /**
     * On a non-live stream in STATE_PLAYING it returns without changes. Otherwise it records the
     * pause request, and only in a playback state does it stop the player through playWhenReady,
     * store STATE_SEEKING and notify the pause listener.
     */
    @Override
    public void pause() {
        if (!isLive && currentState == STATE_PLAYING) {
            return;
        }
        targetState = STATE_SEEKING;
        if (isInPlaybackState()) {
            if (player != null) {
                player.setPlayWhenReady(false);
                currentState = STATE_SEEKING;
                playing = false;
            }
            if (pauseListener != null) {
                pauseListener.onPause();
            }
        }
    }

    /**
     * release calls this only when getDuration is positive, which implies a playback state and a
     * non-live stream, so getCurrentPosition returns a real position rather than -1.
     */
    protected void saveSeekState() {
        savedWindowIndex = player.getCurrentWindowIndex();
        seekPosition = getCurrentPosition();
    }

    /**
     * When playable, the seek goes to the player and the pending position becomes 0; otherwise
     * msec is kept so onSurfaceTextureSizeChanged can replay it. Example: seekTo(5000) before
     * READY leaves seekPosition at 5000.
     */
    @Override
    public void seekTo(int msec) {
        if (isPlayable()) {
            player.seekTo(msec);
            msec = 0;
        }
        seekPosition = msec;
    }

    public void setInternalErrorListener(VideoPlayerCallbacks.InternalErrorListener internalErrorListener) {
        this.internalErrorListener = internalErrorListener;
    }

    public void setListener(VideoPlayerCallbacks.PlayerEventListener listener) {
        this.playerListener = listener;
    }

    /**
     * Volume is either 0 or 1; the flag is kept so onPlayerStateChanged can reapply it to a newly
     * prepared player.
     */
    public void setMuted(boolean muted) {
        if (player != null) {
            player.setVolume(muted ? 0.0f : 1);
        }
        this.muted = muted;
    }

    public void setObjectFitType(String objectFitType) {
        this.objectFitType = objectFitType;
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        this.audioFocusListener = audioFocusListener;
    }

    public void setOnIdleListener(IdleListener idleListener) {
        this.idleListener = idleListener;
    }

    public void setOnPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    public void setOnPlayingListener(PlayingListener playingListener) {
        this.playingListener = playingListener;
    }

    public void setOnPreparedListener(VideoPlayerCallbacks.PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnPreparingListener(PreparingListener preparingListener) {
        this.preparingListener = preparingListener;
    }

    public void setShouldReleaseSurface(boolean shouldReleaseSurface) {
        this.shouldReleaseSurface = shouldReleaseSurface;
    }

    /**
     * Overloads TextureView's method by parameter type: it only stores the external callback and
     * leaves the internal surfaceListener in place.
     */
    public void setSurfaceTextureListener(SurfaceStateListener l) {
        this.surfaceTextureListener = l;
    }

    public void setUserPause(boolean userPaused) {
        this.userPaused = userPaused;
    }

    /**
     * Resets only seekPosition; savedWindowIndex is untouched, so openVideo still seeks when a
     * window is saved. Without a texture, openVideo returns and only the URI is stored.
     */
    public void setVideoURI(Uri videoURI) {
        this.videoUri = videoURI;
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * With a player, unless a live stream is paused (STATE_SEEKING), the existing player is
     * reused, and a non-live stream in STATE_PLAYING rewinds to 0 first. Otherwise openVideo runs,
     * and a paused live stream is reopened rather than resumed. openVideo leaves STATE_PAUSED, so
     * the block below is skipped and targetState makes onPlayerStateChanged start playback on
     * READY.
     */
    @Override
    public void start() {
        if (player != null && (!isLive || currentState != STATE_SEEKING)) {
            if (isLive || currentState != STATE_PLAYING) {
                FastLogUtils.d(TAG, "Other cases.");
            } else {
                seekTo(0);
            }
            requestAudioFocus();
        } else {
            openVideo();
        }
        targetState = STATE_STARTED;
        if (isInPlaybackState()) {
            currentState = STATE_STARTED;
            player.setPlayWhenReady(true);
            playing = true;
            if (playingListener != null) {
                playingListener.onPlaying();
            }
        }
    }

    @Override
    public void onSeekProcessed() {
        if (playerListener != null) {
            playerListener.onSeekComplete();
        }
    }

    @Override
    public void onPositionDiscontinuity(int error) {
    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioEnabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters decoderCounters) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }

    @Override
    public void onAudioSessionId(int audioSessionId) {

    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                             MediaSourceEventListener.LoadEventInfo loadEventInfo,
                             MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                             MediaSourceEventListener.LoadEventInfo loadEventInfo,
                             MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            MediaSourceEventListener.LoadEventInfo loadEventInfo,
            MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                             MediaSourceEventListener.MediaLoadData mediaLoadData) {

    }

    /**
     * Only load errors reach the internal error listener; playback errors go to playerListener
     * through onPlayerError.
     */
    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                             MediaSourceEventListener.LoadEventInfo loadEventInfo,
                             MediaSourceEventListener.MediaLoadData mediaLoadData,
                             IOException error, boolean wasCanceled) {
        if (internalErrorListener != null) {
            internalErrorListener.onIoError(error);
        }
    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * The callback interface that monitor the surface statue change of the TextureView
     */
    public interface SurfaceStateListener {

        void onSurfaceAvailable();

        void onSurfaceDestroyed();
    }

    /**
     * The callback interface that monitor the idle state of the video
     */
    public interface IdleListener {
        void onIdle();
    }

    /**
     * The callback interface that monitor the preparing state of the video
     */
    public interface PreparingListener {
        void onPreparing();
    }

    /**
     * The callback interface that monitor the playing state of the video
     */
    public interface PlayingListener {
        void onPlaying();
    }

    /**
     * The callback interface that monitor the pause state of the video
     */
    public interface PauseListener {
        void onPause();
    }

    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The first texture is kept across reattach: a later callback's texture is replaced
            // with the stored one, so the Surface built on it in openVideo stays the one being
            // drawn to.
            if (TextureVideoView.this.surfaceTexture == null) {
                TextureVideoView.this.surfaceTexture = surfaceTexture;
            } else {
                setSurfaceTexture(TextureVideoView.this.surfaceTexture);
            }
            if (surfaceTextureListener != null) {
                surfaceTextureListener.onSurfaceAvailable();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Normally frees the texture, notifies the external listener and tears down the player
            // while keeping targetState; a cleared shouldReleaseSurface skips this once. The
            // return value is true only when the stored texture was released, which lets
            // TextureView release its own; false leaves the texture to this class for
            // reattachment.
            if (shouldReleaseSurface) {
                if (TextureVideoView.this.surfaceTexture != null) {
                    TextureVideoView.this.surfaceTexture.release();
                    TextureVideoView.this.surfaceTexture = null;
                }
                if (surfaceTextureListener != null) {
                    surfaceTextureListener.onSurfaceDestroyed();
                }
                release(false);
            } else {
                shouldReleaseSurface = true;
            }
            return TextureVideoView.this.surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Once the texture has a nonzero size, resumes a requested start on an existing
            // player, replaying any pending seekPosition first; that seek only reaches the player
            // when playable.
            boolean isValidState = (targetState == STATE_STARTED);
            boolean hasValidSize = width > 0 && height > 0;
            if (player != null && isValidState && hasValidSize) {
                if (seekPosition != 0) {
                    seekTo(seekPosition);
                }
                start();
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
}
