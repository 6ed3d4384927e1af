/*
 * Plays a video from a URI into the view's SurfaceTexture through a MediaPlayer, and implements
 * the MediaController playback controls. Two fields drive it: currentState is what the player has
 * reached, and targetState is what callers asked for. Start or seek requests made before
 * preparation ends are therefore stored and replayed by the prepared listener. openVideo builds a
 * player only once both a URI and a surface texture exist, and each new player replaces the
 * previous one through releaseMediaPlayer. Player, audio focus and texture callbacks go to
 * optional listeners, and onMeasure sizes the view from the video size and the object-fit type.
 */
package com.huawei.quickcard.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.MediaController;

import java.io.IOException;
import java.util.Map;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Video texture view
 */
public class VideoTextureView extends TextureView implements MediaController.MediaPlayerControl {
    private static final String TAG = "TextureVideoView";

    /**
     * error state
     */
    public static final int STATE_ERROR = -1;

    /**
     * idle state
     */
    public static final int STATE_IDLE = 0;

    /**
     * preparing state
     */
    public static final int STATE_PREPARING = 1;

    /**
     * prepared state
     */
    public static final int STATE_PREPARED = 2;

    /**
     * playing state
     */
    public static final int STATE_PLAYING = 3;

    /**
     * paused state
     */
    public static final int STATE_PAUSED = 4;

    /**
     * completed state
     */
    public static final int STATE_COMPLETED = 5;
    /**
     * Runs once asynchronous preparation ends. It marks the player prepared, enables pause and
     * seeking, reads the video size and replays a seek stored in seekPosition. It starts playback
     * only if targetState asks for it, so a start() called during preparation takes effect here.
     */
    private final MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            currentState = STATE_PREPARED;
            canPause = canSeekBackward = canSeekForward = true;
            if (videoStateListener != null) {
                videoStateListener.onPrepared();
            }
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            // Non-zero means a seek was requested before the player could accept it; seekTo clears
            // it once applied.
            if (seekPosition != 0) {
                seekTo(seekPosition);
            }
            // A width or height of zero means the player has no video size yet, so the texture
            // buffer keeps its current default.
            if (videoWidth != 0 && videoHeight != 0) {
                /*
                 * Sets the default buffer size for subsequent video decoding sessions of this SurfaceTexture.
                 */
                getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };
    /**
     * Keeps videoWidth and videoHeight in step with the stream and requests a layout, so onMeasure
     * recomputes the view size from the new dimensions.
     */
    private final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                /*
                 * Sets the default buffer size for subsequent video decoding sessions of this SurfaceTexture.
                 */
                getSurfaceTexture().setDefaultBufferSize(videoWidth, videoHeight);
                requestLayout();
            }
        }
    };
    /**
     * Both states become completed, which keeps isInPlaybackState true, so position, duration and
     * seeks remain available after the end.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (videoStateListener != null) {
                videoStateListener.onCompletion();
            }
        }
    };
    /**
     * Both states become error, which makes isInPlaybackState false. The return value tells
     * MediaPlayer whether the error was handled. It is true unless a state listener returns false,
     * and with false MediaPlayer goes on to call the completion listener.
     */
    private final MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (videoStateListener != null) {
                return videoStateListener.onError(what, extra);
            }
            return true;
        }
    };
    /**
     * Once the player reports the stream as not seekable, seekable stays false until
     * releaseMediaPlayer resets it. This turns seekTo into a no-op and makes canSeekBackward,
     * canSeekForward and isPlayable return false. Only the what code reaches the state listener.
     */
    private final MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
                seekable = false;
            }
            if (videoStateListener != null) {
                videoStateListener.onInfo2(what);
            }
            return true;
        }
    };
    /**
     * Holds the latest buffered percentage reported by the player; getBufferPercentage returns it
     * only while a player exists.
     */
    private final MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    bufferPercentage = i;
                }
            };
    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus, which AudioManager
     * needs in order to match the two calls; it forwards each change to the optional
     * audioFocusListener.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (audioFocusListener != null) {
                        audioFocusListener.onAudioFocusChange(focusChange);
                    }
                }
            };
    // state of the object-fit
    private String objectFitType = "contain";

    /**
     * current state
     */
    private int currentState = STATE_IDLE;

    /**
     * target state
     */
    private int targetState = STATE_IDLE;

    /**
     * Source used by every openVideo call, so reopen() replays the same URI and headers.
     */
    private Uri videoUri;
    private Map<String, String> headers;
    /**
     * Wraps surfaceTexture for the player to draw into; it is rebuilt on each openVideo and
     * released with the player in releaseMediaPlayer.
     */
    private Surface surface;
    /**
     * The texture the view received first. It is kept across detach and reattach when
     * shouldReleaseSurface is false, and released in onSurfaceTextureDestroyed or releaseSurface.
     */
    private SurfaceTexture surfaceTexture;
    private int bufferPercentage;
    /**
     * Pending seek target in milliseconds, applied once the player is prepared or the surface is
     * resized; zero means none.
     */
    private int seekPosition;
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;
    private boolean seekable = true;
    /**
     * Zero until the first player is created; after that, each new player is given that same
     * session id.
     */
    private int audioSessionId;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private MediaPlayer mediaPlayer;
    private VideoSurfaceTextureListener videoSurfaceTextureListener;
    private AudioManager audioManager;
    private VideoStateListener videoStateListener;
    private AudioFocusListener audioFocusListener;

    /**
     * When false, the next texture-destroyed callback keeps the texture and player alive and then
     * sets this back to true, so only one destroy is skipped per setShouldReleaseSurface(false).
     */
    private boolean shouldReleaseSurface;

    public VideoTextureView(Context context) {
        this(context, null);
    }

    public VideoTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Installs the texture callbacks, makes the view focusable and looks up the AudioManager
     * before any video is set.
     */
    public VideoTextureView(Context context, AttributeSet attributeSet, int resId) {
        super(context, attributeSet, resId);
        videoWidth = 0;
        videoHeight = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        shouldReleaseSurface = true;
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // A resize while playback is wanted re-applies any pending seek and starts the
                // player again.
                boolean isValidState = (targetState == STATE_PLAYING);
                boolean hasValidSize = (width > 0 && height > 0);
                if (mediaPlayer != null && isValidState && hasValidSize) {
                    if (seekPosition != 0) {
                        seekTo(seekPosition);
                    }
                    start();
                }
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The first attach stores the texture. On later attaches the retained texture is
                // handed back to the view, so the player keeps drawing into the same buffer rather
                // than the new one.
                if (VideoTextureView.this.surfaceTexture == null) {
                    VideoTextureView.this.surfaceTexture = surfaceTexture;
                } else {
                    setSurfaceTexture(VideoTextureView.this.surfaceTexture);
                }
                if (videoSurfaceTextureListener != null) {
                    videoSurfaceTextureListener.onSurfaceAvailable();
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // On the normal path the texture and player are released, but targetState is kept
                // and onVideoReleased is not fired.
                if (shouldReleaseSurface) {
                    if (VideoTextureView.this.surfaceTexture != null) {
                        VideoTextureView.this.surfaceTexture.release();
                        VideoTextureView.this.surfaceTexture = null;
                    }
                    if (videoSurfaceTextureListener != null) {
                        videoSurfaceTextureListener.onSurfaceDestroyed();
                    }
                    releaseMediaPlayer(false);
                } else {
                    shouldReleaseSurface = true;
                }
                // Returning true lets TextureView release the texture itself; returning false on
                // the retained path leaves it to this class to reuse or release.
                return VideoTextureView.this.surfaceTexture == null;
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
        initAudioManager();
    }

    public VideoTextureView(Context context, AttributeSet attributeSet, int resId, int resId2) {
        super(context, attributeSet, resId, resId2);
    }

    private void initAudioManager() {
        // Fetched from the application context; if the service is not an AudioManager, both audio
        // focus calls become no-ops.
        Object object = getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
            audioManager = (AudioManager) object;
        }
    }

    /**
     * True only with a player that is prepared, playing, paused or completed. Methods that query
     * or drive the MediaPlayer check this first, because those calls are not valid while idle,
     * preparing or in error.
     */
    private boolean isInPlaybackState() {
        return !(mediaPlayer == null || currentState == STATE_ERROR
                || currentState == STATE_IDLE || currentState == STATE_PREPARING);
    }

    private void openVideo() {
        // Without both a URI and a texture it returns without touching any state, so playback
        // waits for a later reopen or start.
        if (videoUri == null || surfaceTexture == null) {
            return;
        }
        // Drops any previous player without clearing targetState, so a pending start survives the
        // reopen.
        releaseMediaPlayer(false);
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        requestAudioFocus();
        try {
            mediaPlayer = new MediaPlayer();
            // Reusing the first session id keeps getAudioSessionId stable across reopened players.
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setOnInfoListener(onInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            bufferPercentage = 0;

            mediaPlayer.setDataSource(getContext().getApplicationContext(), videoUri, headers);
            mediaPlayer.setSurface(surface);
            // Every new player starts muted; setMuted restores the volume.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation runs in the background and ends in onPreparedListener or
            // onErrorListener.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            if (videoStateListener != null) {
                videoStateListener.onVideoOpening();
            }
        } catch (IOException | IllegalArgumentException ex) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Resets and releases the player and its Surface, returns currentState to idle and seekable to
     * true, and gives up audio focus. With clearTargetState true it also forgets the requested
     * state and notifies onVideoReleased; openVideo and texture destruction pass false. Nothing
     * happens when no player exists, so a second call does no further work.
     */
    private void releaseMediaPlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            if (surface != null) {
                surface.release();
                surface = null;
            }
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
                if (videoStateListener != null) {
                    videoStateListener.onVideoReleased();
                }
            }
            seekable = true;
            abandonAudioFocus();
        }
    }

    private void requestAudioFocus() {
        if (audioManager != null) {
            // Asks for AUDIOFOCUS_GAIN on the music stream, the same stream type that openVideo
            // sets on the player.
            audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * Paints one opaque black frame into the texture through a short-lived EGL context and window
     * surface, so the last video frame is not left on screen after stopPlayback. Everything
     * created here is destroyed and the display terminated before returning.
     */
    private void clearTextureFrame() {
        if (surfaceTexture == null || Build.VERSION.SDK_INT < 16) {
            return;
        }
        EGL eglVar = EGLContext.getEGL();
        if (eglVar instanceof EGL10) {
            EGL10 egl = (EGL10) eglVar;
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, null);

            int[] attributes = new int[]{
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_NONE, 0,
                    EGL10.EGL_NONE
            };
            // Only one matching config is requested, and the first is used.
            EGLConfig[] eglConfigs = new EGLConfig[1];
            int[] configsNum = new int[1];
            egl.eglChooseConfig(display, attributes, eglConfigs, 1, configsNum);
            EGLConfig config = eglConfigs[0];
            // The context asks for client version 2 to match the GLES20 calls below.
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
            EGLSurface surface = egl.eglCreateWindowSurface(display, config, surfaceTexture,
                    new int[]{EGL10.EGL_NONE});

            egl.eglMakeCurrent(display, surface, surface, context);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            egl.eglSwapBuffers(display, surface);
            egl.eglDestroySurface(display, surface);
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
    }

    /**
     * Clear the video uri
     */
    public void clearVideoUri() {
        videoUri = null;
    }

    /**
     *  reopen the player
     */
    public void reopen() {
        // Rebuilds the player from the stored URI and headers, keeping seekPosition and
        // targetState.
        openVideo();
    }

    /**
     * Set video uri with headers
     * @param uri video uri
     * @param headers the headers for the URI
     */
    public void setVideoUriWithHeaders(Uri uri, Map<String, String> headers) {
        this.videoUri = uri;
        this.headers = headers;
        // A pending seek belongs to the old source, so it is cleared before the new one opens.
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     *  stop playback
     */
    public void stopPlayback() {
        // Unlike releaseMediaPlayer, this keeps the Surface until the next openVideo replaces it.
        if (mediaPlayer != null) {
            // Both states go to idle, and onVideoReleased fires only if a player existed; focus is
            // abandoned and the texture cleared to black in every case.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            if (videoStateListener != null) {
                videoStateListener.onVideoReleased();
            }
        }
        abandonAudioFocus();
        clearTextureFrame();
    }

    /**
     *  Release media player
     */
    public void releasePlayer() {
        releaseMediaPlayer(true);
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return seekable && canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return seekable && canSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        return audioSessionId;
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * get current state
     * @return current state
     */
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        } else {
            // -1 reports an unknown duration outside the playback states, while getCurrentPosition
            // reports 0 there.
            return -1;
        }
    }

    /**
     * get target state
     * @return target state
     */
    public int getTargetState() {
        return targetState;
    }

    /**
     * Get video uri
     * @return video uri
     */
    public Uri getVideoURI() {
        return videoUri;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        accessibilityEvent.setClassName(VideoTextureView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(VideoTextureView.class.getName());
    }

    /**
     * Without a known video size, the view takes its default size from the specs. Otherwise scaleX
     * and scaleY compare the spec sizes with the video. Contain uses the smaller, cover the
     * larger, scale-down the smaller capped at 1, and fill is marked by a scale of 0. Example: a
     * 1920x1080 video in a 1080x1080 spec gives scaleX 0.5625 and scaleY 1, so contain measures
     * 1080x607 and cover measures 1920x1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            float scaleX = (float) widthSpecSize / videoWidth;
            float scaleY = (float) heightSpecSize / videoHeight;
            float scale = 1f;  // unknown types keep the video's own size

            switch (objectFitType) {
                case "fill":
                    scale = 0f;
                    break;
                case "scale-down":
                    // With a 3840x2160 spec the same video gets scale 2 under contain, but stays
                    // 1920x1080 under scale-down because of the cap.
                    scale = Math.min(Math.min(scaleX, scaleY), 1);
                    break;
                case "contain":
                    scale = Math.min(scaleX, scaleY);
                    break;
                case "cover":
                    scale = Math.max(scaleX, scaleY);
                    break;
                default:
                    break;
            }
            if (scale != 0) {
                // The cast truncates, so 1080 x 0.5625 = 607.5 becomes 607.
                width = (int)(videoWidth * scale);
                height = (int)(videoHeight * scale);
            } else {
                // fill: take the measure specs as given
                width = widthMeasureSpec;
                height = heightMeasureSpec;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void pause() {
        // onPause fires whenever a usable player exists, even if it was not playing. targetState
        // becomes paused in every case, so a player still preparing will not start by itself in
        // onPreparedListener.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
            if (videoStateListener != null) {
                videoStateListener.onPause();
            }
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int seekPosition) {
        if (!seekable) {
            return;
        }
        // When the player can seek now, the parameter is zeroed before it is stored, which clears
        // the pending seekPosition; otherwise the position is kept for later. Example:
        // seekTo(5000) while preparing stores 5000. onPreparedListener then calls seekTo(5000)
        // again, which seeks and resets it to 0. An unseekable stream drops the request without
        // storing it.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(seekPosition);
            seekPosition = 0;
        }
        this.seekPosition = seekPosition;
    }

    public void setAudioFocusListener(AudioFocusListener audioFocusListener) {
        this.audioFocusListener = audioFocusListener;
    }

    public void setMuted(boolean muted) {
        // Has no effect without a player, and each new player from openVideo starts muted again.
        if (mediaPlayer != null) {
            float leftVolume = (muted ? 0f : 1f);
            float rightVolume = (muted ? 0f : 1f);
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * set object fit type
     * @param type object fit type
     */
    public void setObjectFitType(String type) {
        // Takes effect on the next measure pass. onMeasure matches fill, scale-down, contain and
        // cover, and keeps the video's own size for any other value.
        this.objectFitType = type;
    }

    /**
     * set should release surface
     * @param shouldReleaseSurface should release surface
     */
    public void setShouldReleaseSurface(boolean shouldReleaseSurface) {
        this.shouldReleaseSurface = shouldReleaseSurface;
    }

    public void setVideoStateListener(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    /**
     * set the surface texture available callback
     * @param videoSurfaceTextureListener video surface texture listener
     */
    public void setVideoSurfaceTextureListener(VideoSurfaceTextureListener videoSurfaceTextureListener) {
        this.videoSurfaceTextureListener = videoSurfaceTextureListener;
    }

    /**
     *  set video uri
     * @param uri uri of the video
     */
    public void setVideoURI(Uri uri) {
        setVideoUriWithHeaders(uri, null);
    }

    /**
     *  start play video
     */
    @Override
    public void start() {
        // Without a player this only opens one. That player is then still preparing, so the start
        // is deferred through targetState and performed by onPreparedListener. With an existing
        // player, audio focus is requested again before resuming.
        if (mediaPlayer == null) {
            openVideo();
        } else {
            requestAudioFocus();
        }

        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (videoStateListener != null) {
                videoStateListener.onVideoStarted();
            }
        }
        targetState = STATE_PLAYING;
    }

    /**
     *  get whether it is playable
     * @return identify the result
     */
    public boolean isPlayable() {
        return seekable && isInPlaybackState();
    }

    /**
     *  release surface
     */
    public void releaseSurface() {
        // Releases the texture first, then the player with its target state cleared, so openVideo
        // returns early until a new texture arrives.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        releaseMediaPlayer(true);
    }

    /**
     *  video state listener
     */
    public interface VideoStateListener {
        /**
         * on video opening
         */
        void onVideoOpening();

        /**
         * on video started
         */
        void onVideoStarted();

        /**
         * on video released
         */
        void onVideoReleased();

        /**
         * on prepared
         */
        void onPrepared();

        /**
         * on video completion
         */
        void onCompletion();

        /**
         * on error
         * @param what media error type
         * @param extra extras from media error
         * @return result of handle the error
         */
        boolean onError(int what, int extra);

        /**
         * on receive info
         * @param what media info type
         */
        void onInfo2(int what);

        /**
         * on video pause
         */
        void onPause();
    }

    /**
     * video audio focus listener
     */
    public interface AudioFocusListener {
        /**
         * focus change listener
         * @param focusType focus change type
         */
        void onAudioFocusChange(int focusType);
    }

    /**
     *  video surface texture listener
     */
    public interface VideoSurfaceTextureListener {
        /**
         * on surface available
         */
        void onSurfaceAvailable();

        /**
         *  on surface destroyed
         */
        void onSurfaceDestroyed();
    }
}
