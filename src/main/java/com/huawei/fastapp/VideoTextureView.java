/*
 * A TextureView that plays video through an ExoPlayer SimpleExoPlayer and exposes the
 * MediaController.MediaPlayerControl playback controls. setVideoURI stores the URI and headers,
 * rebuilds the data source factory and calls openVideo. openVideo proceeds only once the
 * SurfaceTextureListener has captured a SurfaceTexture; it wraps the texture in a Surface, builds
 * a player in openPlayer and prepares the source picked by createMediaSource. Two int fields track
 * playback: currentState is what the player has reached and targetState is what callers asked for.
 * onPlayerStateChanged reconciles them by calling start once the player is ready, if a start was
 * requested. releasePlayer saves the window and position so the next openVideo resumes there, and
 * onMeasure sizes the view from the video's aspect ratio and the objectFit mode.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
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
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * TextureView based video view backed by an ExoPlayer instance.
 */
public class VideoTextureView extends TextureView implements MediaController.MediaPlayerControl, Player.EventListener,
        com.google.android.exoplayer2.audio.AudioRendererEventListener, com.google.android.exoplayer2.video.VideoRendererEventListener,
        com.google.android.exoplayer2.source.MediaSourceEventListener {
    /**
     * ERROR_STATE.
     */
    protected static final int STATE_ERROR = -1;

    /**
     * IDLE_STATE.
     */
    protected static final int STATE_IDLE = 1;

    /**
     * STOPPED_STATE.
     */
    protected static final int STATE_STOPPED = 2;

    /**
     * READY_STATE.
     */
    protected static final int STATE_READY = 3;

    /**
     * PLAYBACK_COMPLETED.
     */
    protected static final int STATE_PLAYBACK_COMPLETED = 9;

    /**
     * PAUSED_STATE.
     */
    protected static final int STATE_PAUSED = 4;

    /**
     * PREPARING_STATE.
     */
    protected static final int STATE_PREPARING = 5;

    /**
     * PREPARED_STATE.
     */
    protected static final int STATE_PREPARED = 6;

    /**
     * START_STATE.
     */
    protected static final int STATE_STARTED = 7;

    /**
     * PAUSE_REQUESTED_STATE.
     */
    protected static final int STATE_PAUSE_REQUESTED = 8;

    /**
     * Log tag.
     */
    private static final String LOG_TAG = "TextureVideoView";

    /**
     * One meter is shared by every instance. openPlayer passes it to adaptive track selection, and
     * createDataSourceFactory(true) passes it to the chunk data sources, so measured throughput
     * feeds bitrate choice.
     */
    private static final com.google.android.exoplayer2.upstream.DefaultBandwidthMeter BANDWIDTH_METER =
            new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();

    /**
     * Process-wide cookie store that each constructor installs as the default CookieHandler, so
     * HTTP media requests from any instance share cookies.
     */
    private static final CookieManager COOKIE_MANAGER;

    static {
        COOKIE_MANAGER = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that sent them.
        COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Tracks the texture's lifecycle and keeps one SurfaceTexture alive across a destroy that the
     * view was told to survive (see shouldReleaseSurface).
     */
    TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // The first texture is adopted and reported. Later, if a kept texture still exists
            // when a new one arrives, the kept one is reattached with setSurfaceTexture so the
            // existing Surface and player keep rendering into it.
            if (surfaceTexture == null) {
                surfaceTexture = surface;
                if (surfaceStateListener != null) {
                    surfaceStateListener.onSurfaceAvailable();
                }
            } else {
                setSurfaceTexture(surfaceTexture);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // With shouldReleaseSurface set, the texture and player are torn down and listeners
            // are told. Otherwise everything is kept for this one destroy and the flag is rearmed
            // to true, so the next destroy releases normally.
            boolean result = true;
            if (shouldReleaseSurface) {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
                if (surfaceStateListener != null) {
                    surfaceStateListener.onSurfaceDestroyed();
                }
                releasePlayer(true);
            } else {
                shouldReleaseSurface = true;
                result = false;
            }
            // Both branches return false: the release branch has already nulled surfaceTexture,
            // and the keep branch set result to false. TextureView therefore never releases the
            // texture itself; this code owns that release.
            return surfaceTexture == null ? false : result;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Only restarts when a start was requested, a player exists and the new size is
            // non-empty.
            boolean needResume = (targetState == STATE_STARTED) ? true : false;
            boolean hasNewSize = (width > 0 && height > 0) ? true : false;
            if (player != null && needResume && hasNewSize) {
                // resumePosition is non-zero only after a seekTo that arrived while seeking was
                // not possible, or after savePosition. Zero means no pending seek.
                if (resumePosition != 0) {
                    seekTo(resumePosition);
                }
                start();
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Progress the player has actually reached, using the STATE_ constants. It is set to PREPARING
     * by openVideo, to PREPARED by the READY callback, to STARTED by start, and to IDLE on
     * release.
     */
    private int currentState;

    /**
     * Progress callers asked for. onPlayerStateChanged and the size-change handler start playback
     * when this is STATE_STARTED; markError, pause and the release paths change it to stop that
     * from happening.
     */
    private int targetState;

    /**
     * Null before the first openVideo and after releasePlayer or stopPlayback; every use checks it
     * or goes through isInPlaybackState.
     */
    @Nullable
    private com.google.android.exoplayer2.SimpleExoPlayer player;

    private TrackGroupArray trackGroups;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    private DefaultTrackSelector trackSelector;

    /**
     * Read by resolveScaledSize; values other than cover, contain, fill, none and scale-down fall
     * back to the contain behaviour.
     */
    @Nullable
    private String objectFit = "contain";

    /**
     * Read when openVideo prepares a source; setLoop also applies it to a running player through
     * its repeat mode.
     */
    private boolean looping = false;

    private boolean muted = false;

    /**
     * When true and a focus listener is set, openVideo requests audio focus and the release paths
     * abandon it.
     */
    private boolean audioFocusEnabled = true;

    /**
     * Owned by this view from the first onSurfaceTextureAvailable until the release branch of
     * onSurfaceTextureDestroyed; openVideo does nothing while it is null.
     */
    private SurfaceTexture surfaceTexture = null;

    /**
     * Wrapper around surfaceTexture handed to the player. It is recreated by each openVideo and
     * released by releasePlayer.
     */
    @Nullable
    private Surface surface;

    /**
     * Null when no application context was available, in which case openVideo returns without
     * opening anything.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;

    private Uri videoUri;

    /**
     * Extra HTTP request headers; they only take effect when createDataSourceFactory runs after
     * they are stored.
     */
    private Map<String, String> headers;

    /**
     * -1 means no saved position. Otherwise savePosition stores the window index here and
     * openVideo seeks to it before prepare.
     */
    private int resumeWindow;

    /**
     * Milliseconds within resumeWindow, or a position held by seekTo until the player becomes
     * seekable.
     */
    private int resumePosition;

    /**
     * Created on the constructing thread and passed to createMediaSource, so media source events
     * are delivered on that thread.
     */
    private Handler handler;

    // Listeners
    private PlayerListeners.OnFormatListener preparedListener;

    private PlayerListeners.OnProgressListener loadedMetadataListener;

    private PlayerListeners.OnStateListener eventListener;

    private PlayerListeners.OnEndedListener waitingListener;

    private PlayerListeners.OnIoErrorListener internalErrorListener;

    private IdleListener idleListener;

    private PlayingListener playingListener;

    private PauseListener pauseListener;

    private PreparingListener preparingListener;

    private SurfaceStateListener surfaceStateListener;

    /**
     * Zero until onVideoSizeChanged reports a size; while either dimension is zero, onMeasure uses
     * default sizing and skips object-fit.
     */
    private int videoWidth = 0;

    private int videoHeight = 0;

    /**
     * Recomputed on every getDuration call; getCurrentPosition, isSeekable, pause and start read
     * the last computed value.
     */
    private boolean isLive;

    /**
     * Set from outside through setUserPause; reopenVideo skips a live stream the user paused.
     */
    private boolean userPaused;

    /**
     * One-shot opt-out from releasing on the next texture destroy; the destroy callback sets it
     * back to true.
     */
    private boolean shouldReleaseSurface;

    private int audioSessionId;

    private int currentBufferPercentage;

    /**
     * Whether pause is allowed by this player.
     */
    private boolean pauseAllowed;

    /**
     * Whether seeking backward is allowed by this player.
     */
    private boolean canSeekBackwardFlag;

    /**
     * Whether seeking forward is allowed by this player.
     */
    private boolean canSeekForwardFlag;

    /**
     * True from a successful start until pause, markPaused, markError or releasePlayer; isPlaying
     * also requires a playback state.
     */
    private boolean playing;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * resetPlaybackState runs first so resumeWindow is -1 before any open. The factory is built
     * while headers is still null, so it carries no custom headers until setVideoURI rebuilds it.
     */
    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetPlaybackState();
        dataSourceFactory = createDataSourceFactory(true);

        handler = new Handler();

        // Only replaces the process default when it is not already this shared manager, so
        // creating several views does not reinstall it.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != COOKIE_MANAGER) {
            CookieHandler.setDefault(COOKIE_MANAGER);
        }
        // The argument is a TextureView.SurfaceTextureListener, so this resolves to the base
        // TextureView method, not the SurfaceStateListener overload declared below.
        setSurfaceTextureListener(surfaceListener);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        // true means the first texture destroy tears everything down unless
        // setShouldReleaseSurface(false) is called beforehand.
        shouldReleaseSurface = true;
    }

    /**
     * Returns null without an application context. Otherwise it builds an HTTP factory with a user
     * agent derived from the application name, 8000 ms connect and read timeouts and
     * cross-protocol redirects allowed, wrapped in a DefaultDataSourceFactory so local and content
     * URIs work too.
     */
    private com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return null;
        }
        Context application = getContext().getApplicationContext();
        String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(application,
                application.getApplicationInfo().name);
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? BANDWIDTH_METER : null;
        com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory httpDataSourceFactory =
                new com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent, bandwidthMeter, 8000, 8000, true);
        // headers is copied into the factory's default request properties, so a later change to
        // headers needs a new factory.
        if (headers != null) {
            httpDataSourceFactory.getDefaultRequestProperties().set(headers);
        }
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(application, bandwidthMeter, httpDataSourceFactory);
    }

    /**
     * Chooses the source from Util.inferContentType: case 0 builds DASH, 1 SmoothStreaming, 2 HLS
     * and 3 a progressive ExtractorMediaSource. Anything else yields null. Events go to listener
     * on handler.
     */
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri uri, @Nullable Handler handler,
            @Nullable com.google.android.exoplayer2.source.MediaSourceEventListener listener) {
        // content type inferred from the URI
        int type = com.google.android.exoplayer2.util.Util.inferContentType(uri);
        switch (type) {
            case 0:
                // Chunks load through the shared dataSourceFactory, which reports to the bandwidth
                // meter. Manifests load through a second factory without the meter, so manifest
                // fetches do not skew the bitrate estimate.
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false)).createMediaSource(uri, handler, listener);
            case 1:
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
                        createDataSourceFactory(false)).createMediaSource(uri, handler, listener);
            case 2:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri, handler, listener);
            case 3:
                return new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri, handler, listener);
            default:
                return null;
        }
    }

    private void resetPlaybackState() {
        // -1 is the marker openVideo checks to decide whether to seek before prepare.
        resumeWindow = -1;
        resumePosition = 0;
    }

    /**
     * Paints one black frame into the texture through a temporary EGL context and then tears
     * everything down, so the last video frame does not stay on screen after stopPlayback. It runs
     * only when a texture exists and the EGL instance is EGL10.
     */
    private void releaseEglContext() {
        if (surfaceTexture != null && Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.JELLY_BEAN &&
                EGLContext.getEGL() instanceof EGL10) {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(eglDisplay, null);
            // Requests 8 bits for each of red, green, blue and alpha, plus a renderable type,
            // ending with EGL_NONE.
            int[] attrib = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, 0x0004, EGL10.EGL_NONE, 0, EGL10.EGL_NONE};

            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only the first matching config is requested and used.
            egl.eglChooseConfig(eglDisplay, attrib, configs, configs.length, numConfigs);
            EGLConfig config = configs[0];
            int[] contextAttr = {0x3098, 2, EGL10.EGL_NONE};
            EGLContext eglContext = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, contextAttr);

            int[] surfaceAttr = {EGL10.EGL_NONE};
            EGLSurface surface = egl.eglCreateWindowSurface(eglDisplay, config, surfaceTexture, surfaceAttr);

            // Binding the context to the window surface makes the following GLES20 calls draw into
            // the SurfaceTexture.
            egl.eglMakeCurrent(eglDisplay, surface, surface, eglContext);

            // clear the surface to black
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // The swap pushes the cleared frame to the texture's consumer, so the view shows
            // black.
            egl.eglSwapBuffers(eglDisplay, surface);

            // Teardown runs in reverse: destroy the surface, unbind, destroy the context, then
            // terminate the display.
            egl.eglDestroySurface(eglDisplay, surface);
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);

            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglTerminate(eglDisplay);
        }
    }

    /**
     * currentWidth and currentHeight are the aspect-fit size computed by onMeasure; maxWidth and
     * maxHeight are the raw spec sizes. For cover with a 1920x1080 video and a 1000x1000 spec,
     * 1920*1000 < 1000*1080 is false, so the result is 1000*1920/1080 = 1777 by 1000, which
     * overflows the width to fill the height.
     */
    private Point resolveScaledSize(int currentWidth, int currentHeight, int maxWidth, int maxHeight) {
        Point point = new Point();
        switch (objectFit) {
            case "cover":
                if (videoWidth * maxHeight < maxWidth * videoHeight) {
                    point.set(maxWidth, maxWidth * videoHeight / videoWidth);
                } else {
                    point.set(maxHeight * videoWidth / videoHeight, maxHeight);
                }
                break;
            case "contain":
                // contain keeps the aspect-fit size unchanged.
                point.set(currentWidth, currentHeight);
                break;
            case "fill":
                // fill stretches to the spec size, ignoring the aspect ratio.
                point.set(maxWidth, maxHeight);
                break;
            case "none":
                // none uses the intrinsic video size.
                point.set(videoWidth, videoHeight);
                break;
            case "scale-down":
                // scale-down keeps the intrinsic size only when it is smaller than the aspect-fit
                // size in both dimensions; otherwise it behaves like contain.
                if (videoWidth < currentWidth && videoHeight < currentHeight) {
                    point.set(videoWidth, videoHeight);
                } else {
                    point.set(currentWidth, currentHeight);
                }
                break;
            default:
                point.set(currentWidth, currentHeight);
                break;
        }
        return point;
    }

    /**
     * Returns without a player when there is no application context. It creates a fresh track
     * selector and a renderers factory with no DRM session manager, then registers this view for
     * player, video and audio events.
     */
    private void openPlayer() {
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return;
        }
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackGroups = null;

        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getContext().getApplicationContext(), null, 0);
        player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        player.addListener(this);
        player.addVideoDebugListener(this);
        player.addAudioDebugListener(this);

        // The Surface must already exist; openVideo creates it before calling this, so the player
        // renders into the current texture.
        Player.VideoComponent videoComponent = player.getVideoComponent();
        if (videoComponent != null) {
            videoComponent.setVideoSurface(surface);
        }
    }

    /**
     * True for every state except ERROR, IDLE and PREPARING, and only while a player exists; the
     * READY, STARTED, PAUSED and PAUSE_REQUESTED states all count.
     */
    private boolean isInPlaybackState() {
        return (player != null && currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING);
    }

    /**
     * Only HLS manifests can mark a stream as live: a playlist that is missing or has no end tag
     * counts as live. DASH, SmoothStreaming, progressive sources and a null manifest return false.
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
            HlsMediaPlaylist playList = ((com.google.android.exoplayer2.source.hls.HlsManifest) manifest).mediaPlaylist;
            return (playList != null && playList.hasEndTag) ? false : true;
        }
        return false;
    }

    private void openVideo() {
        // Both a URI and a texture are required; setVideoURI before the texture exists leaves the
        // open to a later start or reopenVideo call.
        if (videoUri == null || surfaceTexture == null) {
            return;
        }
        if (null == dataSourceFactory) {
            return;
        }

        // releasePlayer(false) saves the position of any previous player but keeps targetState and
        // skips the idle callback, so a pending start survives the reopen.
        releasePlayer(false);

        // Covers the case where no player existed, so releasePlayer left the old Surface in place.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        // Focus is requested before prepare. It is released in releasePlayer or stopPlayback.
        if (audioFocusEnabled && null != audioFocusListener) {
            AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Stays PREPARING until the READY callback moves it to PREPARED; isInPlaybackState is
        // false meanwhile, so start only records targetState.
        currentState = STATE_PREPARING;

        openPlayer();
        com.google.android.exoplayer2.source.MediaSource mediaSource = createMediaSource(videoUri, handler, this);
        // A saved window means the seek below positions the player and prepare must not reset the
        // position; otherwise prepare resets to the default start.
        boolean haveResumePosition = resumeWindow != -1;
        if (player != null) {
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            // With looping set, the source is wrapped in LoopingMediaSource. A running player is
            // instead switched through setRepeatMode by setLoop.
            if (looping) {
                com.google.android.exoplayer2.source.LoopingMediaSource mediaWrapper =
                        new com.google.android.exoplayer2.source.LoopingMediaSource(mediaSource);
                player.prepare(mediaWrapper, !haveResumePosition, false);
            } else {
                player.prepare(mediaSource, !haveResumePosition, false);
            }
        }
    }

    /**
     * reset true is a full release: the idle listener fires and targetState drops to IDLE. reset
     * false is used by openVideo to swap players without losing a requested start.
     */
    private void releasePlayer(boolean reset) {
        if (player != null) {
            // getDuration > 0 implies a playback state and a non-live stream, so savePosition
            // reads a real offset rather than -1. It must run before currentState is set to IDLE
            // and before the player is released, because both would make the position unreadable.
            if (getDuration() > 0) {
                savePosition();
            }
            currentState = STATE_IDLE;
            player.release();
            player = null;
            if (idleListener != null && reset) {
                idleListener.onIdle();
            }
            if (reset) {
                targetState = STATE_IDLE;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // The AudioManager type check guards the cast; focus is abandoned only if this view
            // would have requested it.
            if (audioFocusEnabled && null != audioFocusListener) {
                if (getContext().getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager) {
                    AudioManager audioManager = (AudioManager) getContext().getApplicationContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    audioManager.abandonAudioFocus(audioFocusListener);
                }
            }
        }
        // The capability flags are cleared even when no player existed, so MediaController shows
        // no pause or seek controls until the next READY.
        playing = false;
        canSeekBackwardFlag = false;
        canSeekForwardFlag = false;
        pauseAllowed = false;
    }

    private void setDimensions(Point point, int currentWidth, int currentHeight) {
        // A null point means the video size is still unknown, so the default measured size is
        // used.
        if (point != null) {
            setMeasuredDimension(point.x, point.y);
        } else {
            setMeasuredDimension(currentWidth, currentHeight);
        }
    }

    private void savePosition() {
        // Callers must ensure player is non-null; releasePlayer checks this first.
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = getCurrentPosition();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
                                com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    /**
     * Only forwards the error; the state fields are left to callers, for example markError.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (eventListener != null) {
            eventListener.onException(error);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Do nothing.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These defaults apply until the video size is known.
        int actualWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int actualHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        Point point = null;
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Cross-multiplying compares aspect ratios without floating point. For a 1920x1080
                // video in an exact 1080x1080 spec, 1920*1080 > 1080*1080, so the width stays 1080
                // and the height becomes 1080*1080/1920 = 607.
                if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                    actualWidth = videoWidth * heightSpecSize / videoHeight;
                    actualHeight = heightSpecSize;
                } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                    actualWidth = widthSpecSize;
                    actualHeight = widthSpecSize * videoHeight / videoWidth;
                } else {
                    FastLogUtils.d(LOG_TAG, "UnExpected height");
                    actualWidth = widthSpecSize;
                    actualHeight = heightSpecSize;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // With only the width fixed, the height follows the aspect ratio and is clamped to
                // an AT_MOST limit, which can distort the ratio.
                actualWidth = widthSpecSize;
                actualHeight = widthSpecSize * videoHeight / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && actualHeight > heightSpecSize) {
                    actualHeight = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // With only the height fixed, the width follows the aspect ratio and is clamped
                // the same way.
                actualWidth = heightSpecSize * videoWidth / videoHeight;
                actualHeight = heightSpecSize;
                if (widthSpecMode == MeasureSpec.AT_MOST && actualWidth > widthSpecSize) {
                    actualWidth = widthSpecSize;
                }
            } else {
                // Neither dimension is fixed, so the intrinsic size shrinks to fit while keeping
                // the ratio. For a 1920x1080 video in AT_MOST 800x600, the height limit gives
                // 1066x600 and the width limit then gives 800x450.
                actualWidth = videoWidth;
                actualHeight = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && actualHeight > heightSpecSize) {
                    actualHeight = heightSpecSize;
                    actualWidth = heightSpecSize * videoWidth / videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && actualWidth > widthSpecSize) {
                    actualWidth = widthSpecSize;
                    actualHeight = widthSpecSize * videoHeight / videoWidth;
                }
            }
            // The aspect-fit size is then adjusted by the object-fit mode, against the raw spec
            // sizes.
            point = resolveScaledSize(actualWidth, actualHeight, widthSpecSize, heightSpecSize);
        }
        setDimensions(point, actualWidth, actualHeight);
    }

    @Override
    public boolean canPause() {
        // Set true by the READY callback and cleared by releasePlayer.
        return pauseAllowed;
    }

    @Override
    public boolean canSeekBackward() {
        // Both the READY-time flag and the current seekability are needed, so a stream later found
        // to be live stops allowing seeks.
        return isSeekable() && canSeekBackwardFlag;
    }

    @Override
    public boolean canSeekForward() {
        return isSeekable() && canSeekForwardFlag;
    }

    @Override
    public int getAudioSessionId() {
        return audioSessionId;
    }

    @Override
    public int getBufferPercentage() {
        // 0 without a player.
        if (player != null) {
            return player.getBufferedPercentage();
        } else {
            return 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        // -1 when not in a playback state or when the last getDuration found the stream live;
        // isLive is not recomputed here.
        return isInPlaybackState() && !isLive ? (int) player.getCurrentPosition() : -1;
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    public int getDuration() {
        // Has the side effect of refreshing isLive, which getCurrentPosition, isSeekable, pause
        // and start rely on.
        isLive = isLiveStream();
        // Returns -1 outside a playback state or for a live HLS stream; an unknown (negative)
        // player duration is clamped to 0.
        int duration = isInPlaybackState() && !isLive ? Math.max(0, (int) player.getDuration()) : -1;
        // A non-positive or sub-second duration also marks the stream live, disabling seeks. For
        // example 800 ms gives 800/1000 = 0, so isLive becomes true while 800 is still returned.
        if (!isLive && (duration <= 0 || duration / 1000 == 0)) {
            isLive = true;
        }
        return duration;
    }

    public boolean getMuted() {
        return muted;
    }

    /**
     * Get the player's target state.
     *
     * @return target State
     */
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
     * Seeking is allowed only if the player is in playback state and the video is not live.
     *
     * @return whether seeking is allowed
     */
    public boolean isSeekable() {
        // Reads isLive as left by the last getDuration call.
        return isInPlaybackState() && !isLive;
    }

    /**
     * Marks the player as paused.
     */
    public void markPaused() {
        playing = false;
        // Setting PAUSED directly means a later start on a non-live stream takes the seekTo(0)
        // branch and restarts from the beginning.
        currentState = STATE_PAUSED;
    }

    /**
     * Marks the player as being in the error state.
     */
    public void markError() {
        currentState = STATE_ERROR;
        // targetState also becomes ERROR, so a later READY callback does not auto-start.
        targetState = STATE_ERROR;
        playing = false;
    }

    /**
     * Whether the player is preparing.
     *
     * @return true if the current state is the preparing state
     */
    public boolean isPreparing() {
        return currentState == STATE_PREPARING;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && playing;
    }

    public int resolveDefaultSize(int size, int measureSpec) {
        // Exposes the protected View.getDefaultSize to callers outside the view.
        return getDefaultSize(size, measureSpec);
    }

    /**
     * Try to open the video again if user have not paused the live video.
     *
     */
    public void reopenVideo() {
        // A user-paused live stream stays closed; any other case rebuilds the player through
        // openVideo, which resumes from a saved position if one exists.
        if (userPaused && isLive) {
            return;
        }
        openVideo();
    }

    public void stopPlayback() {
        // Unlike releasePlayer, this saves no position and keeps the Surface until the next
        // openVideo replaces it. It blanks the texture even when no player exists.
        if (player != null) {
            // The player is stopped before release. No position is saved and the idle listener
            // fires, so this behaves as a full stop.
            player.stop();
            player.release();
            player = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            if (idleListener != null) {
                idleListener.onIdle();
            }
            if (audioFocusEnabled && null != audioFocusListener) {
                AudioManager audioManager = (AudioManager) getContext().getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
        releaseEglContext();
    }

    public void releaseVideo() {
        // Full release: saves the position, fires the idle listener and resets targetState.
        releasePlayer(true);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name to accessibility services instead of TextureView's.
        event.setClassName(VideoTextureView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(VideoTextureView.class.getName());
    }

    @Override
    public void onLoadingChanged(boolean allowedParams) {
        // Do nothing.
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (eventListener != null) {
            // Forwards every raw ExoPlayer state change before any local handling.
            eventListener.onStateChanged(playWhenReady, playbackState);
        }
        // On buffering, the listener registered through setOnWaitingListener is called.
        if (playbackState == Player.STATE_BUFFERING && waitingListener != null) {
            waitingListener.onEnded();
        }

        if (playbackState == Player.STATE_READY) {
            // READY repeats after seeks and rebuffering; once started or pause-requested, the
            // state must not fall back to PREPARED. PAUSED is not in this check, so READY after
            // markPaused does reset it to PREPARED.
            if (currentState == STATE_STARTED || currentState == STATE_PAUSE_REQUESTED) {
                return;
            }
            currentState = STATE_PREPARED;

            pauseAllowed = true;
            // getDuration also refreshes isLive; only finite, non-live media of at least one
            // second enable seeking.
            if (getDuration() > 0) {
                canSeekBackwardFlag = true;
                canSeekForwardFlag = true;
            }

            // Applies the stored mute flag to the newly prepared player, since a player created by
            // openVideo starts at full volume.
            setMuted(muted);
            if (preparedListener != null) {
                preparedListener.onFormatChanged(player);
            }

            // Completes a start that was requested while the player was still preparing.
            if (targetState == STATE_STARTED) {
                start();
            }
        }
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onPositionDiscontinuity(int width) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // The size is stored even when zero; the texture buffer is resized and layout requested
        // only for a real size with a live texture.
        videoWidth = width;
        videoHeight = height;
        if (width != 0 && height != 0 && getSurfaceTexture() != null) {
            getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    /**
     * Pause the video.
     */
    @Override
    public void pause() {
        // Do not need to pause the video if the video is already paused, except for the live video.
        if (!isLive && currentState == STATE_PAUSED) {
            return;
        }
        // targetState is set even when not in a playback state, so a player still preparing will
        // not auto-start once ready.
        targetState = STATE_PAUSE_REQUESTED;
        if (isInPlaybackState()) {
            player.setPlayWhenReady(false);
            // PAUSE_REQUESTED rather than PAUSED keeps later READY callbacks from resetting the
            // state, and lets start reopen a live stream.
            currentState = STATE_PAUSE_REQUESTED;
            playing = false;
            if (pauseListener != null) {
                pauseListener.onPause();
            }
        }
    }

    @Override
    public void seekTo(int position) {
        // When seekable, the seek happens now and resumePosition is cleared. Otherwise the value
        // is held: seekTo(5000) during preparing stores 5000, and the size-change handler applies
        // it when it restarts playback.
        if (isSeekable()) {
            player.seekTo(position);
            position = 0;
        }
        resumePosition = position;
    }

    public void setInternalErrorListener(PlayerListeners.OnIoErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setListener(PlayerListeners.OnStateListener listener) {
        eventListener = listener;
    }

    /**
     * The flag is kept for the next openVideo, which wraps the source for looping; a running
     * player gets a repeat mode instead.
     */
    public void setLoop(boolean loop) {
        if (player != null) {
            player.setRepeatMode(loop ? 2 : 0);
        }
        looping = loop;
    }

    public void setMuted(boolean mute) {
        if (player != null) {
            // Mute sets the volume to 0, and unmute restores it to 1.
            player.setVolume(mute ? 0.0F : 1.0F);
        }
        muted = mute;
    }

    public void setObjectFitType(String fitType) {
        // requestLayout makes onMeasure run again with the new fit mode.
        objectFit = fitType;
        requestLayout();
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        audioFocusListener = listener;
    }

    public void setOnIdleListener(IdleListener listener) {
        idleListener = listener;
    }

    public void setOnLoadedMetadataListener(PlayerListeners.OnProgressListener listener) {
        loadedMetadataListener = listener;
    }

    public void setOnPauseListener(PauseListener listener) {
        pauseListener = listener;
    }

    public void setOnPlayingListener(PlayingListener listener) {
        playingListener = listener;
    }

    public void setOnPreparedListener(PlayerListeners.OnFormatListener listener) {
        preparedListener = listener;
    }

    public void setOnPreparingListener(PreparingListener listener) {
        preparingListener = listener;
    }

    public void setOnWaitingListener(PlayerListeners.OnEndedListener listener) {
        waitingListener = listener;
    }

    /**
     * Set to release surface when surface is destroyed.
     *
     * @param releaseSurface boolean value that is responsible to control to release surface.
     */
    public void setShouldReleaseSurface(boolean releaseSurface) {
        // Only affects the next texture destroy; the destroy callback sets the flag back to true.
        shouldReleaseSurface = releaseSurface;
    }

    /**
     * Set speed for the video.
     *
     * @param speed float
     */
    public void setSpeed(float speed) {
        // Non-positive speeds are rejected and logged.
        if (speed <= 0) {
            FastLogUtils.e(LOG_TAG,
                    "Receive illegal speed value, must greater than 0");
            return;
        }

        // Applies only to the current player, with pitch 1; nothing is kept for players created
        // later by openVideo.
        if (player != null) {
            FastLogUtils.d(LOG_TAG, "set video speed :" + speed);
            com.google.android.exoplayer2.PlaybackParameters playbackParams = new com.google.android.exoplayer2.PlaybackParameters(speed, 1);
            player.setPlaybackParameters(playbackParams);
        }
    }

    /**
     * Overload of the base method name that stores the SurfaceStateListener notified on texture
     * availability and release.
     */
    public void setSurfaceTextureListener(
            final VideoTextureView.SurfaceStateListener listener) {
        surfaceStateListener = listener;
    }

    public void setUserPause(boolean pauseByUser) {
        userPaused = pauseByUser;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Set source uri to video.
     */
    public void setVideoURI(Uri uri, Map<String, String> headerMap) {
        // headers must be stored before the factory is rebuilt so they reach the HTTP requests.
        videoUri = uri;
        headers = headerMap;
        dataSourceFactory = createDataSourceFactory(true);
        // Clears any position held by seekTo before the new video opens.
        resumePosition = 0;
        // Opens immediately if the texture exists; otherwise a later start opens it, since start
        // calls openVideo when there is no player.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /**
     * Start the video.
     */
    @Override
    public void start() {
        // A live stream paused by pause cannot resume, so it is reopened; a non-live stream marked
        // PAUSED restarts from 0; other states only log.
        if (player != null) {
            if (isLive && currentState == STATE_PAUSE_REQUESTED) {
                // live video has to be opened again
                openVideo();
            } else if (!isLive && currentState == STATE_PAUSED) {
                seekTo(0);
            } else {
                FastLogUtils.d(LOG_TAG, "UnExpected state");
            }
        } else {
            openVideo();
        }
        // Recording STARTED makes the READY callback start a player that is still preparing, for
        // example right after openVideo.
        targetState = STATE_STARTED;
        // After openVideo the state is PREPARING, so this is skipped and playback begins from
        // onPlayerStateChanged.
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
    public void onLoadCompleted(int windowIndex, @Nullable com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                  com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
                  com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Do nothing.
    }

    @Override
    public void onVideoEnabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        // Do nothing.
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                  com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Do nothing.
    }

    @Override
    public void onAudioDisabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        // Do nothing.
    }

    @Override
    public void onDroppedFrames(int audioSessionId, long timeMs) {
        // Do nothing.
    }

    @Override
    public void onAudioSinkUnderrun(int windowIndex, long elapsedMs, long loadDurationMs) {
        // Do nothing.
    }

    @Override
    public void onVideoInputFormatChanged(
            final Format format) {
        // Do nothing.
    }

    @Override
    public void onSeekProcessed() {
        // Do nothing.
    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParams) {
        // Do nothing.
    }

    @Override
    public void onLoadError(final int windowIndex,
                  @Nullable final com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                  final com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
                  final com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData, final IOException error,
                  final boolean wasCanceled) {
        // Only the IOException is forwarded; the cancel flag and load details are not passed on.
        if (internalErrorListener != null) {
            internalErrorListener.onIoError(error);
        }
    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                  com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
                  com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Do nothing.
    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                  com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo loadEventInfo,
                  com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Do nothing.
    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId) {
        // Do nothing.
    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId) {
        // Do nothing.
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex,
                  @Nullable com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId,
                  com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData mediaLoadData) {
        // Do nothing.
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // Do nothing.
    }

    @Override
    public void onVideoDisabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        // Do nothing.
    }

    @Override
    public void onReadingStarted(int windowIndex, com.google.android.exoplayer2.source.MediaSource.MediaPeriodId mediaPeriodId) {
        // Do nothing.
    }

    @Override
    public void onAudioEnabled(com.google.android.exoplayer2.decoder.DecoderCounters decoderCounters) {
        // Do nothing.
    }

    @Override
    public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {
        // Do nothing.
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        // Do nothing.
    }

    /**
     * Notified when the surface texture becomes available or is destroyed.
     */
    public interface SurfaceStateListener {

        /**
         * When surface Texture was available.
         */
        void onSurfaceAvailable();

        /**
         * When surface Texture was destroyed.
         */
        void onSurfaceDestroyed();
    }

    /**
     * To get the preparing state callback.
     */
    public interface PreparingListener {

        /**
         * When player is in preparing state.
         */
        void onPreparing();
    }

    /**
     * To get the playing state callback.
     */
    public interface PlayingListener {

        /**
         * When player is playing.
         */
        void onPlaying();
    }

    /**
     * To get the IDLE state callback.
     */
    public interface IdleListener {

        /**
         * When player is IDLE.
         */
        void onIdle();
    }

    /**
     * To get the pause state callback.
     */
    public interface PauseListener {

        /**
         * When player is pausing.
         */
        void onPause();
    }
}
