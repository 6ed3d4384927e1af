/*
 * Wraps a texture-based video view and relays its player, surface, audio-focus and MediaPlayer
 * events to a VideoHostView controller and to the optional listeners set through the setters. The
 * constructor registers this view for the base view's callbacks; each callback first notifies the
 * matching outside listener, then updates the controller's UI. A ProgressHandler loop posts time
 * updates every 250 ms while playing; the callbacks that mark buffering, pause, idle, completion
 * or error stop the loop, and those that mark playing or readiness restart it. Error handling
 * shares two fields: a pending-error flag set by exceptions, and a one-shot retry counter for IO
 * errors.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.utils.CommonUtils;

import java.io.IOException;

public class VideoPlayerView extends VideoTextureView implements PlayerListeners.OnFormatListener,
        PlayerListeners.OnStateListener, PlayerListeners.OnIoErrorListener, VideoTextureView.IdleListener,
        VideoTextureView.PauseListener, VideoTextureView.PlayingListener, VideoTextureView.PreparingListener,
        VideoTextureView.SurfaceStateListener, PlayerListeners.OnProgressListener, PlayerListeners.OnEndedListener {

    /**
     * What code the progress loop posts and removes; every start or stop of the loop goes through
     * this value.
     */
    private static final int MSG_UPDATE_PROGRESS = 0;
    /**
     * Handler发出的消息的间隔时间
     */
    private static final int PROGRESS_INTERVAL_MS = 250;

    private static final int FLAG_DEFAULT = 1;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    private OnIdleListener idleListener2;
    private OnPauseListener pauseListener2;
    private OnPlayingListener playingListener2;
    private OnPreparingListener preparingListener2;
    private OnPreparedListener preparedListener2;

    private OnStartListener startListener;
    /**
     * Starts as a non-null object, so the progress loop runs before any listener is set; setting a
     * null listener turns the loop off. The listener is only tested for null, never called.
     */
    private Object timeUpdateListener = new Object();
    /**
     * Posts to the Looper of the thread that builds the view, so the time updates reach the
     * controller on that thread.
     */
    private final Handler progressHandler = new ProgressHandler();

    private VideoHostView playerController;

    /**
     * Set only through setUserPaused; while true, start() does nothing.
     */
    private boolean userPaused2;

    /**
     * Set by onException and cleared by notifyError, so the heavier error path (showing the error
     * UI) runs once per exception.
     */
    private boolean errorPending;


    /**
     * 异常重试次数
     */
    private int retryCount = 0;

    /**
     * Registers this view for the callbacks it implements, so the overrides below receive the base
     * view's events.
     */
    public VideoPlayerView(Context context, VideoHostView controller) {
        super(context);
        this.playerController = controller;
        setOnIdleListener(this);
        setOnPreparingListener(this);
        setOnPreparedListener(this);
        setOnPlayingListener(this);
        setOnPauseListener(this);
        setSurfaceTextureListener(this);
        setListener(this);
        setInternalErrorListener(this);
        setOnLoadedMetadataListener(this);
        setOnWaitingListener(this);
        setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    // On regaining focus, playback resumes only if the controller recorded that it
                    // was playing before the loss, the state is 8, and the hosting Video's
                    // activity is not paused. The recorded flag is not cleared here.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // 重新获得焦点
                        if (VideoPlayerView.this.playerController.getPreIsInPlayingState()) {
                            // 继续播放
                            if (VideoPlayerView.this.getCurrentState() != 8) {
                                break;
                            }
                            if (VideoPlayerView.this.playerController.getComponent() != null) {
                                Video container = CommonUtils.castTo(VideoPlayerView.this.playerController.getComponent(), Video.class, false);
                                if (container.isActivityPaused()) {
                                    break;
                                }
                            }
                            VideoPlayerView.this.playerController.startPlayer();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // 失去焦点
                        int currentState = VideoPlayerView.this.getCurrentState();
                        // Only states 5, 6 or 7 count as playing; the flag is recorded before
                        // pausing so that a later focus gain can resume.
                        if (currentState == 5 || currentState == 6 || currentState == 7) {
                            VideoPlayerView.this.playerController.setPreIsInPlayingState(true);
                            VideoPlayerView.this.playerController.pause();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns false when there is no active network. The IO-error retry in handleError depends on
     * this.
     */
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = CommonUtils.castTo(context.getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class, false);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    @Override
    public void onPreparing() {
        if (this.preparingListener2 != null) {
            this.preparingListener2.onPreparing();
        }
        this.playerController.showLoading();
    }

    @Override
    public void onPlaying() {
        if (this.playingListener2 != null) {
            this.playingListener2.onPlaying();
        }
        // Restarts the progress loop and resets retryCount, so each stretch of successful playback
        // allows one new IO retry.
        this.playerController.onPlaying();
        if (this.timeUpdateListener != null) {
            this.progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
        this.retryCount = 0;
    }

    @Override
    public void onIdle() {
        if (this.idleListener2 != null) {
            this.idleListener2.onIdle();
        }
        // Resets the controller to the poster and stops the time updates.
        this.playerController.resetToPoster();
        if (this.timeUpdateListener != null) {
            this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    public void onFormatChanged(com.google.android.exoplayer2.ExoPlayer format) {
        if (this.preparedListener2 != null) {
            this.preparedListener2.onPrepared(format);
        }
        this.playerController.hideLoading();
    }

    @Override
    public void onSurfaceAvailable() {
        this.playerController.onResume();
    }

    @Override
    public void onSurfaceDestroyed() {
        this.playerController.onPause();
    }

    @Override
    public void onException(Exception e) {
        // Marks the error as pending, so notifyError takes the path that shows the error UI and
        // reports (1, 1).
        this.errorPending = true;
        notifyError(e);
    }

    @Override
    public void onEnded() {
        VideoHostView controller = this.playerController;
        if (controller != null) {
            controller.onWaiting();
        }
    }

    @Override
    public void onIoError(IOException e) {
        // No pending flag is set here, so unless an exception is still pending, the listener gets
        // (2, 2) and no error UI is shown.
        notifyError(e);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Playback state 2 stops the ticks and shows buffering, 3 resumes the ticks and hides
        // loading, and 4 ends playback. Other values are ignored.
        switch (playbackState) {
            case 2:
                if (this.timeUpdateListener != null) {
                    this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                }
                this.playerController.onBuffering();
                return;
            case 3:
                if (this.timeUpdateListener != null) {
                    this.progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
                this.playerController.hideLoading();
                return;
            case 4:
                if (this.completionListener != null) {
                    this.completionListener.onCompletion();
                }
                // Sends one last time update before reporting completion, so the final position
                // reaches the controller before the ticks stop.
                this.playerController.onTimeUpdate();
                this.playerController.onPlaybackCompleted();
                if (this.timeUpdateListener != null) {
                    this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    return;
                }
                return;
            default:

        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window while in fullscreen forces the hosting Activity back to portrait.
        if (this.playerController.isFullscreen()) {
            CommonUtils.castTo(getContext(), Activity.class, false).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void onPause() {
        if (this.pauseListener2 != null) {
            this.pauseListener2.onPause();
        }
        this.playerController.onStopped();
        if (this.timeUpdateListener != null) {
            this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    public void notifyError(Exception e) {
        // With a pending exception: clears the flag, marks the base view as errored, stops the
        // ticks, shows the error at the current position and reports (1, 1). Without one, it only
        // reports (2, 2).
        if (this.errorPending) {
            this.errorPending = false;
            markError();
            if (this.timeUpdateListener != null) {
                this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }
            this.playerController.showError(getCurrentPosition());
            if (this.errorListener != null) {
                this.errorListener.onError(1, 1);
                return;
            }
            return;
        }
        if (this.errorListener != null) {
            this.errorListener.onError(2, 2);
        }
    }

    public void setMediaController(VideoMediaController controller) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnIdleListener(OnIdleListener listener) {
        this.idleListener2 = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        this.pauseListener2 = listener;
    }

    public void setOnPlayingListener(OnPlayingListener listener) {
        this.playingListener2 = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener2 = listener;
    }

    public void setOnPreparingListener(OnPreparingListener listener) {
        this.preparingListener2 = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        this.startListener = listener;
    }

    public void setOnTimeUpdateListener(OnTimeUpdateListener listener) {
        this.timeUpdateListener = listener;
    }

    public void setUserPaused(boolean paused) {
        // Stores the flag for start() and passes it on to the base view.
        this.userPaused2 = paused;
        setUserPause(paused);
    }

    @Override
    public void start() {
        // A user pause makes start() a no-op: no listener call, no controller update, no playback.
        if (this.userPaused2) {
            return;
        }
        // The start listener is skipped when the target state is already 7, so repeated start
        // calls while aiming for that state do not fire it again.
        if (getTargetState() != 7 && this.startListener != null) {
            this.startListener.onStart();
        }
        this.playerController.onStartPlaying();
        super.start();
    }

    /**
     * Completion from the MediaPlayer path: same as state 4 in onStateChanged, but without the
     * final time update.
     */
    public void handleCompletion(MediaPlayer mp) {
        if (this.completionListener != null) {
            this.completionListener.onCompletion();
        }
        this.playerController.onPlaybackCompleted();
        if (this.timeUpdateListener != null) {
            this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    public boolean handleError(MediaPlayer mp, int what, int extra) {
        if (this.timeUpdateListener != null) {
            this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
        // retry once on an IO error while the network is connected
        if (extra == -1004 && isNetworkConnected(getContext()) && this.retryCount < 1) {
            this.retryCount++;
            int playbackPosition = mp.getCurrentPosition();
            if (playbackPosition > 0 && this.playerController.getComponent() != null) {
                CommonUtils.castTo(this.playerController.getComponent(), Video.class, false).setLastPosition(playbackPosition);
            }
            start();
            return true;
        }
        if (this.errorListener != null) {
            this.errorListener.onError(what, extra);
        }
        // The controller's answer is the return value, so it decides whether the error counts as
        // handled.
        return this.playerController.onError(mp, what, extra);
    }

    public boolean handleInfo(MediaPlayer mp, int what, int extra) {
        // Info 3 (rendering started) hides overlays, 701 (buffering start) stops the ticks, and
        // 702 (buffering end) resumes them. The method always returns false.
        switch (what) {
            case 3:
                this.playerController.hideOverlays();
                break;
            case 701:
                if (this.timeUpdateListener != null) {
                    this.progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                }
                this.playerController.onBuffering();
                break;
            case 702:
                if (this.timeUpdateListener != null) {
                    this.progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
                this.playerController.hideLoading();
                break;
        }
        return false;
    }

    @Override
    public void onProgress(int currentWindow, int playbackState, long totalBytesLoaded) {
        final VideoHostView view = this.playerController;
        if (view != null) {
            view.dispatchMetadataLoaded(currentWindow, playbackState, totalBytesLoaded);
        }
    }

    /**
     * Each tick sends one time update, drops any queued ticks so that only one chain runs, and
     * schedules the next tick only while the state is 7. That gives four updates per second while
     * in that state.
     */
    class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (VideoPlayerView.this.playerController != null) {
                VideoPlayerView.this.playerController.onTimeUpdate();
            }
            removeMessages(VideoPlayerView.MSG_UPDATE_PROGRESS);
            if (VideoPlayerView.this.getCurrentState() == 7) {
                sendMessageDelayed(obtainMessage(VideoPlayerView.MSG_UPDATE_PROGRESS),
                        VideoPlayerView.PROGRESS_INTERVAL_MS);
            }
        }
    }

    public interface OnAvailableListener {
        void onAvailable();
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int value);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * From this class it receives (1, 1) for a pending exception, (2, 2) for a non-pending error,
     * or the raw MediaPlayer codes from handleError.
     */
    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnIdleListener {
        void onIdle();
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnPlayingListener {
        void onPlaying();
    }

    public interface OnPreparedListener {
        void onPrepared(com.google.android.exoplayer2.ExoPlayer mediaPlayer);
    }

    public interface OnPreparingListener {
        void onPreparing();
    }

    public interface OnProgressListener {
        void onProgress(int currentWindow, int playbackState, long totalBytesLoaded);
    }

    public interface OnSeekListener {
        void onSeek(int position);
    }

    public interface OnStartListener {
        void onStart();
    }

    public interface OnStateChangedListener {
        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface OnTimeUpdateListener {
        void onTimeUpdate();
    }
}
