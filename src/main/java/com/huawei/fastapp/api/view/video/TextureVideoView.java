/*
 * Wraps an ExoPlayer in a TextureView so a video URI can be played, paused, seeked and sized
 * through the MediaController.MediaPlayerControl interface. Playback opens only once both a URI
 * and a SurfaceTexture exist: openVideo builds a Surface on the texture, creates the player with a
 * media source chosen from the URI's inferred type and prepares it. onPlayerStateChanged then
 * marks the player ready and starts it if start was already requested. The int fields currentState
 * and targetState form the lifecycle that start, pause, seekTo, the texture callbacks and the
 * player callbacks all read and write. Releasing the player saves its window and position so the
 * next openVideo resumes there, and registered listeners hear about idle, pause, playing, prepared
 * and error events.
 */
package com.huawei.fastapp.api.view.video;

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

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The view is its own player, renderer and media-source listener; of those callbacks, only load
 * errors, player errors, state changes and video size changes affect it.
 */
public class TextureVideoView extends TextureView
    implements MediaController.MediaPlayerControl, Player.EventListener, AudioRendererEventListener,
    VideoRendererEventListener, MediaSourceEventListener {
    private static final String TAG = "TextureVideoView";
    /**
     * Initial state of the video player.
     */
    protected static final int STATE_IDLE = 1;
    /**
     * As the code uses these values, openVideo sets STATE_PAUSED while the player prepares, the
     * first ready event sets STATE_PLAYBACK_COMPLETED, start sets STATE_SEEKING, pause sets
     * STATE_BUFFERING and markPaused sets STATE_PLAYING; isInPlaybackState rejects only
     * STATE_ERROR, STATE_IDLE and STATE_PAUSED.
     */
    protected static final int STATE_PREPARING = 2;
    protected static final int STATE_PREPARED = 3;
    protected static final int STATE_PLAYING = 4;
    protected static final int STATE_PAUSED = 5;
    protected static final int STATE_PLAYBACK_COMPLETED = 6;
    protected static final int STATE_SEEKING = 7;
    protected static final int STATE_BUFFERING = 8;
    protected static final int STATE_STOPPED = 9;
    /**
     * One store for all instances, which the constructor installs as the process-wide default
     * CookieHandler.
     */
    private static final CookieManager cookieManager;
    /**
     * One meter for all instances; the main data source factory reports into it and the adaptive
     * track selection in initPlayer reads it.
     */
    private static final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter =
            new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
    protected static final int STATE_ERROR = -1;
    /**
     * Capability flags, set on the first ready event and cleared by releaseInternal.
     */
    private boolean pausable;
    private boolean seekableBackward;
    private boolean seekableForward;
    /**
     * currentState follows what the player has reached, while targetState records what was last
     * requested so later callbacks can finish a pending start.
     */
    private int currentState;
    private int targetState;
    private boolean playing;
    /**
     * Window index saved by releaseInternal; -1 means nothing is saved, so openVideo prepares from
     * the start.
     */
    private int windowIndex;
    /**
     * In milliseconds; holds either a position saved on release or a seek requested before the
     * player could seek.
     */
    private int resumePosition;
    /**
     * Cached by getDuration, which recomputes it on each call; other methods read the last cached
     * value.
     */
    private boolean isLive;
    private boolean userPaused;
    /**
     * One-shot flag: when it is false, the next texture destroy keeps the texture and sets the
     * flag back to true.
     */
    private boolean shouldReleaseSurface;
    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    private Handler handler;
    private Uri videoUri;
    private Surface surface;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private int audioSessionId;
    private int bufferPercentage;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    private TrackGroupArray trackGroups;
    /**
     * Keeps the view on one SurfaceTexture across detach and reattach by reinstalling the saved
     * texture rather than adopting a new one.
     */
    TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The first texture is kept; later callbacks put the kept one back so the player's
            // Surface stays attached to it.
            if (TextureVideoView.this.surfaceTexture == null) {
                TextureVideoView.this.surfaceTexture = surfaceTexture;
            } else {
                setSurfaceTexture(TextureVideoView.this.surfaceTexture);
            }
            if (surfaceListener != null) {
                surfaceListener.onSurfaceAvailable();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets TextureView release the texture; returning false, after a
            // deferred release, keeps it alive and re-arms the flag for the next destroy.
            if (shouldReleaseSurface) {
                if (TextureVideoView.this.surfaceTexture != null) {
                    TextureVideoView.this.surfaceTexture.release();
                    TextureVideoView.this.surfaceTexture = null;
                }
                if (surfaceListener != null) {
                    surfaceListener.onSurfaceDestroyed();
                }
                // false keeps targetState, so a start requested before the destroy still runs when
                // a new player reaches ready.
                releaseInternal(false);
            } else {
                shouldReleaseSurface = true;
            }
            return TextureVideoView.this.surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            // STATE_SEEKING as the target means start was requested; once the texture has a real
            // size, any pending seek is applied and playback starts.
            boolean isValidState = (targetState == STATE_SEEKING);
            boolean hasValidSize = width > 0 && height > 0;
            if (player != null && isValidState && hasValidSize) {
                if (resumePosition != 0) {
                    seekTo(resumePosition);
                }
                start();
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };
    /**
     * Owned by the view; when release is deferred it outlives TextureView's own reference.
     */
    private SurfaceTexture surfaceTexture = null;
    private boolean autoPlay = true;
    private boolean muted = false;
    /**
     * Accepts contain, cover, scale-down or fill; for any other value onMeasure uses the native
     * video size.
     */
    private String objectFit = "contain";
    /**
     * Set from onVideoSizeChanged; while either side is 0, onMeasure falls back to default sizing.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private VideoCallbacks.OnLoadErrorListener errorListener;
    private VideoCallbacks.PlayerStateListener eventListener;
    private SurfaceStateListener surfaceListener;
    private IdleListener idleListener;
    private PauseListener pauseListener;
    private PlayingListener playingListener;
    private PreparingListener preparingListener;
    private Map<String, String> headers;
    private VideoCallbacks.OnMediaPreparedListener preparedListener;

    static {
        // ACCEPT_ORIGINAL_SERVER stores only cookies whose domain matches the host that set them.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // windowIndex -1 and resumePosition 0 make the first open start from the beginning.
        resetState();
        // true attaches the shared bandwidth meter that adaptive track selection reads.
        dataSourceFactory = createDataSourceFactory(true);
        // Bound to the looper of the constructing thread; media source events are delivered
        // through it.
        handler = new Handler();
        // HttpURLConnection consults the default CookieHandler, so HTTP loads made by the data
        // sources share this cookie store.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        setSurfaceTextureListener(textureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        // By default the texture is released when TextureView destroys it.
        shouldReleaseSurface = true;
        initAudioManager();
    }

    private void resetState() {
        this.windowIndex = -1;
        this.resumePosition = 0;
    }

    /**
     * Clears the surface texture to black through a temporary EGL context.
     */
    private void clearEglSurface() {
        // Copied into a local so the null check and the EGL calls see the same texture.
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // Creates a throwaway EGL context on the texture, clears it to opaque black and swaps once
        // so the black frame replaces the last video frame. It then tears down in order: window
        // surface, unbind, context, display.
        EGL egl = EGLContext.getEGL();
        if (egl instanceof EGL10) {
            EGL10 egl10 = (EGL10) egl;
            EGLDisplay eglDisplay = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl10.eglInitialize(eglDisplay,null);
            int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_NONE, 0,
                EGL10.EGL_NONE
            };
            // Only one config is asked for, and the first result is used.
            EGLConfig[] configs = new EGLConfig[1];
            int[] configsNum = new int[1];
            egl10.eglChooseConfig(eglDisplay, attribList, configs, configs.length, configsNum);
            EGLConfig eglConfig = configs[0];
            int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
            };
            EGLContext eglContext = egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            EGLSurface eglSurface = egl10.eglCreateWindowSurface(eglDisplay,eglConfig,this.surfaceTexture,new int[]{EGL10.EGL_NONE});

            egl10.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            egl10.eglSwapBuffers(eglDisplay, eglSurface);
            egl10.eglDestroySurface(eglDisplay, eglSurface);
            egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl10.eglDestroyContext(eglDisplay, eglContext);
            egl10.eglTerminate(eglDisplay);
        } else {
            FastAppLog.error(TAG, "failed to getEGL!");
        }
    }

    private void initAudioManager() {
        Object manager = getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (manager instanceof AudioManager) {
            audioManager = (AudioManager) manager;
        } else {
            FastAppLog.error(TAG, "failed to get AudioManager!");
        }
    }

    /**
     * Attaches the Surface field to the new player, so openVideo creates that Surface before
     * calling this.
     */
    private void initPlayer() {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return;
        }
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackGroups = null;
        // No DRM session manager is passed, and extension renderer mode is 0.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getContext().getApplicationContext(), null, 0);
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        // The casts choose which listener interface each registration uses, because the view
        // implements all of them.
        player.addListener((Player.EventListener) this);
        player.addAudioDebugListener((AudioRendererEventListener) this);
        player.addVideoDebugListener((VideoRendererEventListener) this);
        Player.VideoComponent component = player.getVideoComponent();
        if (component != null) {
            component.setVideoSurface(surface);
        }
    }

    /**
     * requiresHttps only decides whether the shared bandwidth meter is attached to the HTTP and
     * default factories; DASH and SmoothStreaming manifest factories are built with false, so
     * manifest downloads are not measured.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(boolean requiresHttps) {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return null;
        }
        Context appContext = getContext().getApplicationContext();
        // The user agent is built from the name in the app's ApplicationInfo.
        String userAgent =
                Util.getUserAgent(appContext, appContext.getApplicationInfo().name);
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter meter = requiresHttps ? bandwidthMeter : null;
        DefaultHttpDataSourceFactory httpSourceFactory =
                new DefaultHttpDataSourceFactory(userAgent, meter);
        return new DefaultDataSourceFactory(appContext, meter, httpSourceFactory);
    }

    /**
     * STATE_PAUSED is excluded because openVideo sets it while the player prepares; the first
     * ready event moves the state out of it.
     */
    private boolean isInPlaybackState() {
        return player != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PAUSED;
    }

    /**
     * Detects only HLS live: a missing media playlist, or one without an end tag, counts as live;
     * any other manifest, or none yet, counts as not live.
     */
    private boolean isLiveStream() {
        if (player == null) {
            return false;
        }

        Object manifest = player.getCurrentManifest();
        if (manifest == null) {
            return false;
        }

        if (manifest instanceof com.google.android.exoplayer2.source.hls.HlsManifest) {
            HlsMediaPlaylist playlist = ((com.google.android.exoplayer2.source.hls.HlsManifest) manifest).mediaPlaylist;
            return playlist == null || !playlist.hasEndTag;
        }
        return false;
    }

    private void openVideo() {
        // Returns without effect when either is missing; start and resumeIfAllowed call this again
        // later.
        if (videoUri == null || surfaceTexture == null) {
            return;
        }
        if (dataSourceFactory == null) {
            return;
        }
        // Releases any previous player without clearing targetState, saving its window and
        // position first when it had a positive duration; the release also nulls the Surface, so a
        // fresh one is always built below.
        releaseInternal(false);
        if (surface == null) {
            surface = new Surface(surfaceTexture);
        }
        requestAudioFocus();
        // Marks the opened-but-not-ready stage; isInPlaybackState stays false until
        // onPlayerStateChanged sees READY.
        currentState = STATE_PAUSED;
        initPlayer();
        // handler and this route media source events, such as load errors, back to onLoadError.
        MediaSource mediaSource = buildMediaSource(videoUri, handler, this);
        // With a saved window, the player seeks there and prepare is told not to reset the
        // position; otherwise prepare resets to the start. For example, a player released at
        // window 0 and 42000 ms resumes at 42 s.
        boolean hasRestorePosition = (windowIndex != -1);
        if (player != null) {
            if (hasRestorePosition) {
                player.seekTo(windowIndex, resumePosition);
            }
            player.prepare(mediaSource, !hasRestorePosition, false);
        }
    }

    private void requestAudioFocus() {
        if (audioManager != null && focusChangeListener != null) {
            // Focus is requested only after setOnAudioFocusChangeListener has supplied a listener.
            audioManager.requestAudioFocus(
                    focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (audioManager != null && focusChangeListener != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    private MediaSource buildMediaSource(Uri uri, @Nullable Handler handler, @Nullable MediaSourceEventListener eventListener) {
        // Picks the source by the URI's inferred content type; any other type gives null.
        int type = Util.inferContentType(uri);
        switch (type) {
            // Chunked formats load media through dataSourceFactory, which carries the bandwidth
            // meter, and load manifests through a second factory without it.
            case 0:
                // DASH
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false)).createMediaSource(uri, handler, eventListener);
            case 1:
                // SmoothStreaming
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(
                        new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false)).createMediaSource(uri, handler, eventListener);
            case 2:
                // HLS
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri, handler, eventListener);
            case 3:
                // other (progressive) media
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri, handler, eventListener);
            default:
                break;
        }
        return null;
    }

    /**
     * Only releaseInternal calls this, and only after getDuration returned a positive value, so
     * the player exists and is in a playback state.
     */
    private void saveResumePosition() {
        windowIndex = player.getCurrentWindowIndex();
        resumePosition = getCurrentPosition();
    }

    @Override
    public boolean canPause() {
        // Set true on the first ready event and cleared by releaseInternal.
        return pausable;
    }

    @Override
    public boolean canSeekBackward() {
        // Both direction flags are set only when the first ready event saw a positive duration.
        return isSeekable() && seekableBackward;
    }

    @Override
    public boolean canSeekForward() {
        return isSeekable() && seekableForward;
    }

    /**
     * Indicates whether or not the player is seekable to a specified point.
     *
     * @return A boolean value indicating whether or not the player is seekable to
     *         a specified point.
     */
    public boolean isSeekable() {
        // isLive is the value cached by the last getDuration call, not recomputed here.
        return isInPlaybackState() && !isLive;
    }

    @Override
    public int getAudioSessionId() {
        return audioSessionId;
    }

    /**
     * Obtains the percentage of subsequent content data cached by the player in
     * the current buffer.
     *
     * @return A percentage between 0 and 100.
     */
    @Override
    public int getBufferPercentage() {
        return (player != null) ? player.getBufferedPercentage() : 0;
    }

    @Override
    public int getCurrentPosition() {
        // -1 means no usable position: the stream is live or the player is not ready.
        return (isInPlaybackState() && !isLive) ? (int) player.getCurrentPosition() : -1;
    }

    public int getCurrentState() {
        return this.currentState;
    }

    @Override
    public int getDuration() {
        // Recomputes isLive first, then treats any non-live media shorter than one second as live
        // too. A 5000 ms file returns 5000 and stays seekable; an 800 ms file returns 800 but sets
        // isLive; before ready it returns -1 and isLive becomes true until a later call.
        int duration = -1;
        isLive = isLiveStream();
        if (isInPlaybackState() && !isLive) {
            // Math.max turns an unknown, negative duration into 0, which the check below then
            // treats as live.
            duration = Math.max(0, (int) player.getDuration());
        }
        if (!isLive) {
            if (duration <= 0 || (duration / 1000) == 0) {
                isLive = true;
            }
        }
        return duration;
    }

    /**
     * Indicates whether the audio mute function is enabled.
     *
     * @return {link Boolean#TRUE} if audio is muted; {link Boolean#FALSE} if audio is not muted.
     */
    public boolean getMuted() {
        return muted;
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
     * Clears the playing flag and sets the current and target state to {@code STATE_PLAYING}.
     */
    public void markPaused() {
        // With this value, pause returns early for non-live media and start seeks back to 0 before
        // playing.
        playing = false;
        currentState = STATE_PLAYING;
        targetState = STATE_PLAYING;
    }

    /**
     * Marks a video playing error in the video player.
     */
    public void markError() {
        // While this state lasts, start and pause leave the player alone and seekTo only stores
        // the position.
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        playing = false;
    }

    /**
     * Checks whether the video is being played.
     *
     * @return A value indicating whether the video is being played.
     */
    @Override
    public boolean isPlaying() {
        // playing is set by start and cleared by pause, the release paths and the mark methods.
        return isInPlaybackState() && playing;
    }

    public void releaseSurfaceTexture() {
        // Releases the view's own texture first, then the player with targetState cleared.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        releaseInternal(true);
    }

    public boolean isReady() {
        // True only between openVideo and the first ready event.
        return currentState == STATE_PAUSED;
    }

    /**
     * The video is resumed according to the paused state in the user action.
     */
    public void resumeIfAllowed() {
        // Only a live stream that the user paused stays closed; anything else is reopened, which
        // releases the current player and resumes from its saved position.
        if (userPaused && isLive) {
            return;
        }
        openVideo();
    }

    /**
     * Stops video playback.
     */
    public void stopPlayback() {
        // Unlike releaseInternal, this saves no resume position and keeps the Surface object.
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
        // Paints the texture black so the last frame does not stay on screen once the player is
        // gone.
        clearEglSurface();
    }

    /**
     * Releases the player and resets the target state.
     */
    public void releasePlayer() {
        releaseInternal(true);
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
        // Until the video size is known, the view takes the default size for each spec.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // The ratios compare the spec size with the video size. For a 1080x1920 spec and a
            // 1920x1080 video they are 0.5625 and 1.778: contain gives 1080x607, cover gives
            // 3413x1920, and scale-down matches contain because 0.5625 is below 1.
            float widthRatio = (float) widthSpecSize / videoWidth;
            float heightRatio = (float) heightSpecSize / videoHeight;
            float scale;
            switch (objectFit) {
                case "contain":
                    scale = Math.min(widthRatio, heightRatio);
                    break;
                case "cover":
                    scale = Math.max(widthRatio, heightRatio);
                    break;
                case "scale-down":
                    scale = Math.min(Math.min(widthRatio, heightRatio), 1f);
                    break;
                case "fill":
                    // fill keeps the raw measure spec values, and scale 0 skips the scaling step
                    // below.
                    width = widthMeasureSpec;
                    height = heightMeasureSpec;
                    scale = 0f;
                    break;
                default:
                    scale = 1f;
                    break;
            }
            if (scale != 0f) {
                width = (int) (videoWidth * scale);
                height = (int) (videoHeight * scale);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLoadStarted(
            int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        /*
         * no-op
         */
    }

    @Override
    public void onLoadError(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            MediaSourceEventListener.LoadEventInfo loadEventInfo,
            MediaSourceEventListener.MediaLoadData mediaLoadData,
            IOException error,
            boolean wasCanceled) {
        // wasCanceled is not checked, so canceled loads are reported as well.
        if (errorListener != null) {
            errorListener.onLoadError(error);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (eventListener != null) {
            eventListener.onPlayerException(error);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Every change is forwarded before the view's own handling.
        if (eventListener != null) {
            eventListener.onPlayerStateChanged2(playWhenReady, playbackState);
        }
        // Acts only on a READY that arrives before start or pause has set STATE_SEEKING or
        // STATE_BUFFERING; later READY events, such as after rebuffering, change nothing here.
        if ((playbackState == Player.STATE_READY)
                && (currentState != STATE_SEEKING)
                && (currentState != STATE_BUFFERING)) {
            // STATE_PLAYBACK_COMPLETED is the ready-but-not-started value, and isInPlaybackState
            // accepts it.
            currentState = STATE_PLAYBACK_COMPLETED;
            pausable = true;
            // getDuration also refreshes isLive, which isSeekable checks in addition to these
            // flags.
            if (getDuration() > 0) {
                seekableBackward = true;
                seekableForward = true;
            }
            // A new player starts at full volume, so the stored mute setting is applied again.
            setMuted(muted);
            if (preparedListener != null) {
                preparedListener.onMediaPrepared(player);
            }
            // Completes a start that was requested while the player was still preparing.
            if (targetState == STATE_SEEKING) {
                start();
            }
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
            com.google.android.exoplayer2.trackselection.TrackSelectionArray tracks) {
        // no-op for now
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        /*
         * no-op
         */
    }

    @Override
    public void onTimelineChanged(
            Timeline timeline, Object manifest, int reason) {
        /*
         * no-op
         */
    }

    @Override
    public void onVideoSizeChanged(
            int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.videoWidth = width;
        this.videoHeight = height;
        // Zero sizes or a missing texture skip the buffer and layout update, but the stored size
        // still changes and affects the next onMeasure.
        if (this.videoWidth != 0 && this.videoHeight != 0 && getSurfaceTexture() != null) {
            // Matches the texture buffer to the decoded frame size, then requestLayout reruns
            // onMeasure with the new size.
            getSurfaceTexture().setDefaultBufferSize(this.videoWidth, this.videoHeight);
            requestLayout();
        }
    }

    @Override
    public void onVideoDisabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        // no-op for now
    }

    @Override
    public void pause() {
        // Non-live media in the state set by markPaused is left unchanged.
        if (!isLive && currentState == STATE_PLAYING) {
            return;
        }
        // targetState changes even when the player is not ready, so a later READY event does not
        // start playback.
        targetState = STATE_BUFFERING;
        if (isInPlaybackState()) {
            if (player != null) {
                player.setPlayWhenReady(false);
                currentState = STATE_BUFFERING;
                playing = false;
            }
            if (pauseListener != null) {
                pauseListener.onPause();
            }
        }
    }

    @Override
    public void seekTo(int position) {
        // A seek made before the player can seek stays in resumePosition for
        // onSurfaceTextureSizeChanged to apply; a direct seek clears it.
        if (isSeekable()) {
            player.seekTo(position);
            resumePosition = 0;
        } else {
            resumePosition = position;
        }
    }

    public void setInternalErrorListener(VideoCallbacks.OnLoadErrorListener listener) {
        this.errorListener = listener;
    }

    public void setListener(VideoCallbacks.PlayerStateListener listener) {
        this.eventListener = listener;
    }

    /**
     * Sets the audio muting property in the video player.
     *
     * @param isMuted Specifies whether to mute the video player.
     */
    public void setMuted(boolean isMuted) {
        // The setting is stored even without a player and applied again on the next ready event.
        if (player != null) {
            if (isMuted) {
                player.setVolume(0.0F);
            } else {
                player.setVolume(1.0F);
            }
        }
        muted = isMuted;
    }

    /**
     * Sets the display mode of the video.
     *
     * @param type Specifies the value of {@code objectFit} in video components.
     */
    public void setObjectFitType(String type) {
        this.objectFit = type;
    }

    /**
     * Registers a listener that will be called when the audio focus of the video changes
     *
     * @param focusChangeListener Listens to the focus of video playback when it changes
     */
    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // requestAudioFocus and abandonAudioFocus do nothing until this is set.
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * Sets the listener called when the player becomes idle.
     *
     * @param idleListener Specifies the value set to the listener.
     */
    public void setOnIdleListener(IdleListener idleListener) {
        this.idleListener = idleListener;
    }

    /**
     * Sets the listener called when the video is paused.
     *
     * @param pauseListener Specifies the value set to the listener.
     */
    public void setOnPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    /**
     * Sets the listener called when the video starts playing.
     *
     * @param playingListener Specifies the value set to the listener.
     */
    public void setOnPlayingListener(PlayingListener playingListener) {
        this.playingListener = playingListener;
    }

    /**
     * Sets the listener called when the player is ready.
     *
     * @param preparedListener Specifies the value set to the listener.
     */
    public void setOnPreparedListener(VideoCallbacks.OnMediaPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    /**
     * Sets the listener for video preparation.
     *
     * @param preparingListener Specifies the value set to the listener.
     */
    public void setOnPreparingListener(PreparingListener preparingListener) {
        this.preparingListener = preparingListener;
    }

    /**
     * Specifies whether the surface texture is released when it is destroyed.
     *
     * @param shouldRelease Specifies whether the surface texture is released when it is destroyed.
     */
    public void setShouldReleaseSurface(boolean shouldRelease) {
        // false keeps the texture through exactly one destroy callback.
        this.shouldReleaseSurface = shouldRelease;
    }

    public void setSurfaceTextureListener(SurfaceStateListener listener) {
        this.surfaceListener = listener;
    }

    /**
     * Read only by resumeIfAllowed, and there only for live streams.
     */
    public void setUserPause(boolean isPaused) {
        userPaused = isPaused;
    }

    public void setVideoURI(Uri uri) {
        setVideoUriWithHeaders(uri, null);
    }

    /**
     * Sets the video together with extra headers.
     *
     * @param uri Specifies the address of the video.
     * @param headers Map type headers
     */
    public void setVideoUriWithHeaders(Uri uri, Map<String, String> headers) {
        // Clears any pending seek position; openVideo opens the video now only if the texture
        // already exists.
        this.videoUri = uri;
        this.headers = headers;
        this.resumePosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void start() {
        // With no player, or a live stream stopped by pause, the video is reopened; the reopen
        // releases any old player first.
        if (player == null || (isLive && currentState == STATE_BUFFERING)) {
            openVideo();
        } else {
            // markPaused leaves STATE_PLAYING, so non-live media in that state restarts from 0;
            // other states keep their position.
            if (isLive || currentState != STATE_PLAYING) {
                FastAppLog.debug(TAG, "Other cases.");
                requestAudioFocus();
            } else {
                seekTo(0);
                requestAudioFocus();
            }
        }
        // Recorded before the check so that a player still preparing starts on its first READY
        // event or on a texture size change.
        targetState = STATE_SEEKING;
        // Right after a reopen currentState is STATE_PAUSED, so playWhenReady is set later by the
        // start call in onPlayerStateChanged.
        if (isInPlaybackState()) {
            currentState = STATE_SEEKING;
            player.setPlayWhenReady(true);
            playing = true;
            if (playingListener != null) {
                playingListener.onPlaying();
            }
        }
    }

    /**
     * Shared teardown that saves the resume point, releases the player and Surface, drops audio
     * focus and clears the capability flags. true, from releasePlayer and releaseSurfaceTexture,
     * also resets targetState and fires onIdle; false, from openVideo and the texture destroy,
     * keeps a pending start request.
     */
    private void releaseInternal(boolean clearTargetState) {
        if (player != null) {
            // getDuration refreshes isLive and is positive only for a ready, non-live player, so
            // live streams keep their previous resume point.
            if (getDuration() > 0) {
                saveResumePosition();
            }
            currentState = STATE_IDLE;
            player.release();
            player = null;
        }
        if (idleListener != null && clearTargetState) {
            idleListener.onIdle();
        }
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
        // Always released, so openVideo builds a new Surface on the current texture.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        abandonAudioFocus();
        playing = false;
        seekableBackward = false;
        seekableForward = false;
        pausable = false;
    }

    /**
     * The implementation of the SurfaceTexture-related callback API.
     */
    public interface SurfaceStateListener {
        /**
         * If the SurfaceTexture is available and ready to display, this API is called.
         */
        void onSurfaceAvailable();

        /**
         * If the SurfaceTexture is destroyed, this is notified to the surface status listener.
         */
        void onSurfaceDestroyed();
    }

    /**
     * Listener interface for video preparation.
     */
    public interface PreparingListener {
        /**
         * When video preparation starts, call this API.
         */
        void onPreparing();
    }

    /**
     * Listener interface for video playback.
     */
    public interface PlayingListener {
        /**
         * Call this API when the video starts playing.
         */
        void onPlaying();
    }

    /**
     * Listener interface for video pause.
     */
    public interface PauseListener {
        /**
         * Call this API when the video is paused.
         */
        void onPause();
    }

    /**
     * Listener interface for video stop.
     */
    public interface IdleListener {
        /**
         * Call this API when the video is terminated.
         */
        void onIdle();
    }

    /**
     * This renderer callback and the ones below leave the view's state unchanged.
     */
    @Override
    public void onAudioDisabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        // no-op for now
    }

    /**
     * Delegates to View.getDefaultSize: the spec size for AT_MOST and EXACTLY, and the given
     * dimension for UNSPECIFIED.
     */
    public int measureDefaultSize(int dimension, int measureSpec) {
        return getDefaultSize(dimension, measureSpec);
    }

    @Override
    public void onAudioEnabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        // no-op for now
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        // no-op for now
    }

    @Override
    public void onSeekProcessed() {
        // no-op for now
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        // no-op for now
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        // no-op for now
    }

    @Override
    public void onVideoEnabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        // no-op for now
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // no-op for now
    }

    @Override
    public void onPositionDiscontinuity(int windowIndex) {
        // no-op for now
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        // no-op for now
    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        // no-op for now
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // no-op for now
    }

    /**
     * The received id is not stored, so getAudioSessionId keeps returning the field's initial
     * value.
     */
    @Override
    public void onAudioSessionId(int windowIndex) {
        // no-op for now
    }

    @Override
    public void onLoadCompleted(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            MediaSourceEventListener.LoadEventInfo loadEventInfo,
            MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // no-op for now
    }

    @Override
    public void onDownstreamFormatChanged(
            int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // no-op for now
    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        // no-op for now
    }

    @Override
    public void onReadingStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        // no-op for now
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        // no-op for now
    }

    @Override
    public void onLoadCanceled(
            int windowIndex,
            @Nullable MediaSource.MediaPeriodId mediaPeriodId,
            MediaSourceEventListener.LoadEventInfo loadEventInfo,
            MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // no-op for now
    }

    @Override
    public void onAudioSinkUnderrun(int windowIndex, long bytesLoaded, long elapsedMs) {
        // no-op for now
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // no-op for now
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // no-op for now
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // no-op for now
    }
}
