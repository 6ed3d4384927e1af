/*
 * Connects a texture-backed video view to its host view, so that player, surface and audio-focus
 * events update both the host's overlays and any per-event listeners. Each callback first tells
 * its registered listener, then updates the host through hostView (loading, error or end state). A
 * Handler loop posts time updates every 250 ms while the state is 7. The loop starts on playing,
 * buffering end or ready, and stops on idle, pause, buffering, completion or player errors. An IO
 * error with a live network is restarted once from the last position, and retryCount resets when
 * playback begins.
 */
package com.huawei.fastapp.api.view.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.io.IOException;

public class FastVideoView extends TextureVideoView
    implements VideoCallbacks.OnMediaPreparedListener,
    VideoCallbacks.PlayerStateListener,
    VideoCallbacks.OnLoadErrorListener,
    TextureVideoView.IdleListener,
    TextureVideoView.PauseListener,
    TextureVideoView.PlayingListener,
    TextureVideoView.PreparingListener,
    TextureVideoView.SurfaceStateListener {
    private static final int MSG_UPDATE_TIME = 0;

    private static final int UPDATE_INTERVAL_MS = 250;

    private static final int MAX_RETRY = 1; // 视频出错重试次数

    private VideoHostView hostView;

    /**
     * Counts IO-error restarts since playback last reached onPlaying. It is compared with
     * MAX_RETRY, so at most one automatic restart happens between successful starts.
     */
    private int retryCount = 0;

    private OnIdleListener idleListener2;

    private OnPreparingListener preparingListener2;

    private OnPreparedListener preparedListener2;

    private OnTimeUpdateListener timeUpdateListener;

    private OnPlayingListener playingListener2;

    private OnPauseListener pauseListener2;

    private OnStartListener startListener;

    private OnErrorListener errorListener2;

    /**
     * Local copy of the user-pause flag. While it is true, start() returns without starting, and
     * this also blocks the IO-error restart.
     */
    private boolean userPaused2;

    /**
     * Set by onPlayerException just before it calls handleException, which uses it to choose the
     * (1, 1) error path. onLoadError leaves it false.
     */
    private boolean pendingRetry;

    private OnCompletionListener completionListener;

    public FastVideoView(Context context, VideoHostView hostView) {
        super(context);
        this.hostView = hostView;
        setOnIdleListener(this);
        setOnPreparingListener(this);
        setOnPreparedListener(this);
        setOnPlayingListener(this);
        setOnPauseListener(this);
        setSurfaceTextureListener(this);
        setListener(this);
        setInternalErrorListener(this);
        // Focus loss pauses playback and records the playing flag on the host. Focus gain then
        // resumes only playback whose flag the host has recorded.
        setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (hostView.getPreIsInPlayingState()) {
                            // Resumes only from state 8, and only while the component's activity
                            // is not paused, so focus returning in the background does not start
                            // video.
                            if (getCurrentState() != 8) {
                                return;
                            }
                            if (IntentUtils.cast(hostView.getComponent(), Video.class,
                                false).isActivityPaused()) {
                                return;
                            }
                            hostView.startVideo();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        int currentState = getCurrentState();
                        // States 5, 6 and 7 count as playing here. In any other state nothing is
                        // paused and the host flag is not set.
                        if (currentState == 5
                            || currentState == 6
                            || currentState == 7) {
                            hostView.setPreIsInPlayingState(true);
                            hostView.pauseVideo();
                        }
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void onPreparing() {
        if (preparingListener2 != null) {
            preparingListener2.onPreparing();
        }
        hostView.showLoading();
    }

    @Override
    public void onIdle() {
        if (idleListener2 != null) {
            idleListener2.onIdle();
        }
        hostView.showPreparingState();
        // The time loop is only started while a listener is set, so cancelling is skipped when
        // there is none.
        if (timeUpdateListener != null) {
            timeHandler.removeMessages(MSG_UPDATE_TIME);
        }
    }

    @Override
    public void onSurfaceAvailable() {
        hostView.resumeIfPlaying();
    }

    @Override
    public void onSurfaceDestroyed() {
        hostView.pauseIfPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Fullscreen changes the orientation, so leaving the window restores the orientation the
        // host saved. A context that is not an Activity is only logged.
        if (hostView.isFullscreen()) {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.setRequestedOrientation(hostView.getOriginOrientation());
            } else {
                FastAppLog.error("FastVideoView", "getContext failed");
            }
        }
    }

    @Override
    public void onPause() {
        if (pauseListener2 != null) {
            pauseListener2.onPause();
        }
        hostView.onSeekStart();
        if (timeUpdateListener != null) {
            timeHandler.removeMessages(MSG_UPDATE_TIME);
        }
    }

    public void setMediaController(MediaControllerView mediaControllerView) {
        // do nothing
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener2 = listener;
    }

    public void setOnIdleListener(OnIdleListener listener) {
        idleListener2 = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        pauseListener2 = listener;
    }

    public void setOnPlayingListener(OnPlayingListener listener) {
        playingListener2 = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener2 = listener;
    }

    public void setOnPreparingListener(OnPreparingListener listener) {
        preparingListener2 = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    public void setOnTimeUpdateListener(OnTimeUpdateListener listener) {
        this.timeUpdateListener = listener;
    }

    public void setUserPaused(boolean ispaused) {
        userPaused2 = ispaused;
        // Also passed to the superclass so that its own pause handling matches.
        setUserPause(ispaused);
    }

    @Override
    public void start() {
        if (userPaused2) {
            return;
        }
        // The start listener fires only when the target state is not already 7. The host still
        // gets autoStartIfReady before the superclass starts.
        if (getTargetState() != 7 && startListener != null) {
            startListener.onStart();
        }
        hostView.autoStartIfReady();
        super.start();
    }

    /**
     * Reports player exceptions. With pendingRetry set (by onPlayerException) it clears the flag,
     * marks the error, stops time updates, shows the error at the current position and reports (1,
     * 1). Otherwise, as for load errors, it only reports (2, 2) and leaves the overlays alone.
     */
    public void handleException(Exception exception) {
        if (pendingRetry) {
            pendingRetry = false;
            markError();
            if (timeUpdateListener != null) {
                timeHandler.removeMessages(MSG_UPDATE_TIME);
            }
            hostView.showErrorAt(getCurrentPosition());
            if (errorListener2 != null) {
                errorListener2.onError(1, 1);
            }
        } else {
            if (errorListener2 != null) {
                errorListener2.onError(2, 2);
            }
        }
    }

    /**
     * Runs the time-update loop. The no-argument Handler constructor binds it to the Looper of the
     * thread that constructs the view.
     */
    private final Handler timeHandler = new TimeUpdateHandler();

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * service or no active network gives false.
     */
    private boolean isNetworkConnected(Context context) {
        Object connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager instanceof ConnectivityManager) {
            ConnectivityManager manager = (ConnectivityManager) connectivityManager;
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            return networkinfo != null && networkinfo.isConnected();
        } else {
            FastAppLog.error("FastVideoView", "get ConnectivityManager failed");
        }
        return false;
    }

    class TimeUpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (timeUpdateListener != null) {
                timeUpdateListener.onTimeUpdate();
            }
            // Removing queued ticks before rescheduling keeps at most one pending message, even if
            // the loop was started twice. Rescheduling stops once the state leaves 7.
            removeMessages(MSG_UPDATE_TIME);
            if (FastVideoView.this.getCurrentState() == 7) {
                sendMessageDelayed(obtainMessage(MSG_UPDATE_TIME), UPDATE_INTERVAL_MS);
            }
        }
    }

    public interface OnBufferUpdateListener {
        void onBufferUpdate(int percent);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Receives MediaPlayer what/extra codes, or the fixed pairs (1, 1) and (2, 2) from
     * handleException. The boolean result is ignored by the callers here.
     */
    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnIdleListener {
        void onIdle();
    }

    public interface OnTimeUpdateListener {
        void onTimeUpdate();
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnPlayingListener {
        void onPlayingStart();
    }

    public interface OnPreparedListener {
        void onPrepared(com.google.android.exoplayer2.ExoPlayer mp);
    }

    public interface OnPreparingListener {
        void onPreparing();
    }

    public interface OnSeekListener {
        void onSeek(int position);
    }

    public interface OnStartListener {
        void onStart();
    }

    // ========== MediaPlayer callbacks ==========

    public boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start pauses time updates and shows only the loading overlay. Buffering end
        // restarts them and hides all overlays, and the first rendered frame hides the overlays.
        // Returns false in every case.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (timeUpdateListener != null) {
                    timeHandler.removeMessages(MSG_UPDATE_TIME);
                }
                hostView.showLoadingOnly();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (timeUpdateListener != null) {
                    timeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                }
                hostView.hideAllOverlays();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                hostView.hideOverlays();
                break;
            default:
                break;
        }
        return false;
    }

    public void onPlayerCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
        hostView.showEndState();
        if (timeUpdateListener != null) {
            timeHandler.removeMessages(MSG_UPDATE_TIME);
        }
    }

    @Override
    public void onPlaying() {
        if (playingListener2 != null) {
            playingListener2.onPlayingStart();
        }
        hostView.stopPlayback();
        if (timeUpdateListener != null) {
            timeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
        }
        // A successful start re-arms the single IO-error restart.
        retryCount = 0;
    }

    /**
     * Handles MediaPlayer errors, stopping time updates first. For an IO error with a connected
     * network and no restart used yet, it saves the current position on the Video component (only
     * if above 0), restarts and returns true. Otherwise it tells the listener and the host, and
     * returns the host's result.
     */
    public boolean onPlayerError2(MediaPlayer mp, int what, int extra) {
        if (timeUpdateListener != null) {
            timeHandler.removeMessages(MSG_UPDATE_TIME);
        }

        // 网络可用时，IO 错误重试一次
        if (extra == MediaPlayer.MEDIA_ERROR_IO
            && isNetworkConnected(getContext()) && retryCount < MAX_RETRY) {
            retryCount += 1;
            int position = mp.getCurrentPosition();
            if (position > 0) {
                Object component = hostView.getComponent();
                if (component instanceof Video) {
                    Video videoview = (Video) component;
                    videoview.setLastPosition(position);
                } else {
                    FastAppLog.error("FastVideoView", "mVideoHostView.getComponent failed");
                }
            }
            // start() returns early while userPaused2 is set, so in that case the restart is used
            // up without restarting.
            start();
            return true;
        }

        if (errorListener2 != null) {
            errorListener2.onError(what, extra);
        }
        return hostView.showError(mp, what, extra);
    }

    // ========== VideoCallbacks.* implementations ==========

    @Override
    public void onPlayerStateChanged2(boolean playWhenReady, int playbackState) {
        // ExoPlayer 状态：2 缓冲中，3 就绪，4 播放结束
        switch (playbackState) {
            case 2:
                if (timeUpdateListener != null) {
                    timeHandler.removeMessages(MSG_UPDATE_TIME);
                }
                hostView.showLoadingOnly();
                break;
            case 3:
                if (timeUpdateListener != null) {
                    timeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
                }
                hostView.hideAllOverlays();
                break;
            // Completion tells the listener first, then marks the view paused before the host
            // shows the end state and time updates stop.
            case 4:
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                markPaused();
                hostView.showEndState();
                if (timeUpdateListener != null) {
                    timeHandler.removeMessages(MSG_UPDATE_TIME);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerException(Exception e) {
        // Sends this exception through the error-display branch of handleException, which clears
        // the flag again.
        pendingRetry = true;
        handleException(e);
    }

    @Override
    public void onLoadError(IOException e) {
        // Load errors reach handleException with pendingRetry false, so they only report (2, 2).
        handleException(e);
    }

    @Override
    public void onMediaPrepared(com.google.android.exoplayer2.ExoPlayer mediaItem) {
        // Passes the ExoPlayer instance to the listener, then tells the host that playback has
        // started.
        if (preparedListener2 != null) {
            preparedListener2.onPrepared(mediaItem);
        }
        hostView.markPlaybackStarted();
    }
}
