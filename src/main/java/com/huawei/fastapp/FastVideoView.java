/*
 * Video view that relays player events to a PlayerHost controller and to optional listeners set by
 * callers, and reacts to audio focus changes. The constructor registers the view itself for idle,
 * preparing, prepared, playing, pause, surface, player and error callbacks, which the methods here
 * handle and forward. A TimeUpdateHandler repeats time updates every 250 ms while the state is 7.
 * The chain starts on playing or ready and is cancelled on idle, pause, buffering, completion or a
 * pending error. start refuses to run when the user has paused or the view's activity is not in
 * the top task.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.huawei.fastapp.api.component.Video;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.util.List;

public class FastVideoView extends TextureVideoView implements
        ExoPlayerWrapper.PlayerEventListener, ExoPlayerWrapper.InternalErrorListener,
        ExoPlayerWrapper.SurfaceStateListener, TextureVideoView.IdleListener, TextureVideoView.PauseListener,
        TextureVideoView.PlayingListener, VideoPlayerCallbacks.PreparedListener, TextureVideoView.PreparingListener {

    /**
     * Define update message and interval.
     */
    private static final int UPDATE_MESSAGE = 0;
    /**
     * Delay in milliseconds between repeated time updates while the view stays in state 7.
     */
    private static final int UPDATE_INTERVAL_MS = 250;

    private CompletionListener completionListener;
    private ErrorListener errorListener;

    private PreparingListener preparingListener3;

    private PlayingListener playingListener3;

    private PauseListener pauseListener3;

    private IdleListener idleListener3;

    private StartListener startListener;

    private PreparedListener preparedListener3;

    private TimeUpdateListener timeUpdateListener;

    protected PlayerHost controller;

    /**
     * Set through setUserPaused; while true, start returns without starting playback.
     */
    private boolean userPaused3;

    /**
     * Set by onPlaybackError so that the next reportError takes the full reset path; reportError
     * clears it again.
     */
    private boolean errorPending;

    public interface BufferUpdateListener {
        void onBufferUpdate(int percent);
    }

    public interface ProgressListener {
        void onProgress(int currentTime);
    }

    public interface TimeUpdateListener {
        void onTimeUpdate();
    }

    public interface PreparingListener {
        void onPreparing();
    }

    public interface IdleListener {
        void onIdle();
    }

    public interface PlayingListener {
        void onPlaying();
    }

    public interface PauseListener {
        void onPause();
    }

    public interface PreparedListener {
        void onPrepared(com.google.android.exoplayer2.ExoPlayer mp);
    }

    public interface CompletionListener {
        void onCompletion();
    }

    public interface ErrorListener {
        boolean onError(int what, int extra);
    }

    public interface StartListener {
        void onStart();
    }

    /**
     * Posts time updates repeatedly while playing.
     */
    class TimeUpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (timeUpdateListener != null) {
                timeUpdateListener.onTimeUpdate();
            }
            // Removing pending messages first keeps a single update chain even if sendEmptyMessage
            // was called several times. The chain reschedules itself only while the state is 7, so
            // it ends by itself once playback leaves that state.
            removeMessages(UPDATE_MESSAGE);
            if (getCurrentState() == 7) {
                sendMessageDelayed(obtainMessage(UPDATE_MESSAGE), UPDATE_INTERVAL_MS);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructs the view.
     */
    private final Handler timeUpdateHandler = new TimeUpdateHandler();

    public FastVideoView(Context context, PlayerHost controller) {
        super(context);
        this.controller = controller;
        setOnIdleListener(this);
        setOnPreparingListener(this);
        setOnPreparedListener(this);
        setOnPlayingListener(this);
        setOnPauseListener(this);
        setSurfaceTextureListener(this);
        setListener(this);
        setInternalErrorListener(this);
        setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Full loss and transient loss are handled the same way. State 5 releases
                // everything. States 6 and 7 remember that playback was running and pause through
                // the controller, so a later gain can resume. Ducking is ignored.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        int currentState = getCurrentState();
                        switch (currentState) {
                            case 5:
                                releaseAll();
                                break;
                            case 6:
                            case 7:
                                FastVideoView.this.controller.setPreIsInPlayingState(true);
                                FastVideoView.this.controller.pause();
                                break;
                            default:
                                FastLogUtils.d("nothing to do");
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Resumes only when playback was running before the loss, the view is now
                        // in state 8, and the Video component's activity is not paused.
                        if (FastVideoView.this.controller.getPreIsInPlayingState()) {
                            if (getCurrentState() != 8) {
                                return;
                            }

                            Video video = CommonUtils.castTo(
                                    FastVideoView.this.controller.getComponent(),
                                    Video.class,
                                    false
                            );
                            if (video.isActivityPaused()) {
                                return;
                            }

                            FastVideoView.this.controller.resume();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        int currentState = getCurrentState();
                        switch (currentState) {
                            case 5:
                                releaseAll();
                                break;
                            case 6:
                            case 7:
                                FastVideoView.this.controller.setPreIsInPlayingState(true);
                                FastVideoView.this.controller.pause();
                                break;
                            default:
                                FastLogUtils.d("nothing to do");
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    default:
                        break;
                }
            }
        });
    }

    public void setOnPreparingListener(PreparingListener listener) {
        preparingListener3 = listener;
    }

    public void setOnPlayingListener(PlayingListener listener) {
        playingListener3 = listener;
    }

    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener3 = listener;
    }

    public void setMediaController(VideoControllerView controller) {
    }

    @Override
    public void onPreparing() {
        if (preparingListener3 != null) {
            preparingListener3.onPreparing();
        }
        controller.onPreparing();
    }

    @Override
    public void onPlaying() {
        controller.onPlaying();
        if (playingListener3 != null) {
            playingListener3.onPlaying();
        }
        // The update chain starts only when a time listener is registered; the same guard applies
        // wherever the messages are removed.
        if (timeUpdateListener != null) {
            timeUpdateHandler.sendEmptyMessage(UPDATE_MESSAGE);
        }
    }

    @Override
    public void onIdle() {
        if (idleListener3 != null) {
            idleListener3.onIdle();
        }
        controller.onIdle();
        if (timeUpdateListener != null) {
            timeUpdateHandler.removeMessages(UPDATE_MESSAGE);
        }
    }

    @Override
    public void onPrepared(com.google.android.exoplayer2.ExoPlayer mp) {
        if (preparedListener3 != null) {
            preparedListener3.onPrepared(mp);
        }
        controller.onPrepared();
    }

    @Override
    public void onSurfaceAvailable() {
        controller.resumeIfPlaying();
    }

    @Override
    public void onSurfaceDestroyed() {
        controller.pauseIfPlaying();
    }

    @Override
    public void onFirstFrame() {
        controller.onFirstFrame();
    }

    @Override
    public void onSeekComplete() {
        controller.onSeekComplete();
    }

    @Override
    public void onPlaybackError(Exception error) {
        // Marks the error as pending so reportError resets state and reports codes (1, 1). I/O
        // errors skip this flag and are reported with (2, 2) only.
        errorPending = true;
        reportError(error);
    }

    @Override
    public void onIoError(IOException error) {
        reportError(error);
    }

    @Override
    public void onPlayerStateChanged2(boolean playWhenReady, int playbackState) {
        // State 2 stops time updates and reports buffering. State 3 restarts them and reports
        // ready. State 4 notifies the completion listener, moves the view to its paused state,
        // informs the controller and stops updates. Other values are ignored.
        switch (playbackState) {
            case 2: {
                if (timeUpdateListener != null) {
                    timeUpdateHandler.removeMessages(UPDATE_MESSAGE);
                }
                controller.onBuffering();
                break;
            }
            case 3: {
                if (timeUpdateListener != null) {
                    timeUpdateHandler.sendEmptyMessage(UPDATE_MESSAGE);
                }
                controller.onReady();
                break;
            }
            case 4: {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                setPausedState();
                controller.onCompletion();
                if (timeUpdateListener != null) {
                    timeUpdateHandler.removeMessages(UPDATE_MESSAGE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restores the controller's saved orientation only in full screen; if the context unwraps
        // to no activity, the failure is only logged.
        if (controller.isFullScreen()) {
            // restore the original orientation
            Activity activity = FullScreenUtils.toActivity(FullScreenUtils.unwrapContext(getContext()));
            if (activity != null) {
                activity.setRequestedOrientation(controller.getOriginOrientation());
            } else {
                FastLogUtils.e("FastVideoView", "getContext failed");
            }
        }
    }

    @Override
    public void onPause() {
        if (pauseListener3 != null) {
            pauseListener3.onPause();
        }
        // The caller's pause listener runs before the controller is told to pause; time updates
        // stop last.
        pausePlayback();
        if (timeUpdateListener != null) {
            timeUpdateHandler.removeMessages(UPDATE_MESSAGE);
        }
    }

    public void setOnStartListener(StartListener listener) {
        startListener = listener;
    }

    public void setOnIdleListener(IdleListener listener) {
        idleListener3 = listener;
    }

    public void setOnPauseListener(PauseListener listener) {
        pauseListener3 = listener;
    }

    public void setOnTimeUpdateListener(TimeUpdateListener listener) {
        timeUpdateListener = listener;
    }

    public void setUserPaused(boolean userPaused) {
        // The flag is kept here for start and is also handed to the base class through
        // setUserPause.
        this.userPaused3 = userPaused;
        setUserPause(userPaused);
    }

    /**
     * when user paused, then can not play.
     */
    @Override
    public void start() {
        if (userPaused3) {
            return;
        }

        if (!isTopActivity()) {
            return;
        }

        // The start listener is skipped when the target state is already 7; the controller and the
        // base class are still told on every call that passes the checks above.
        if (getTargetState() != 7) {
            if (startListener != null) {
                startListener.onStart();
            }
        }
        controller.onStart();
        super.start();
    }

    /**
     * Whether the activity of this view belongs to the top running task.
     */
    private boolean isTopActivity() {
        Context cxt = getContext();
        if (cxt == null) {
            return false;
        }

        Object serviceObj = cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(serviceObj instanceof ActivityManager)) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) serviceObj;
        // Asks for only the most recent running task and compares its id with the task of the
        // activity behind this view's context. A null or empty list counts as not on top.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        boolean toped = false;
        if (taskList == null || taskList.isEmpty()) {
            return toped;
        } else {
            int mainTaskId = taskList.get(0).id;
            Activity contextActivity = null;
            contextActivity = FullScreenUtils.toActivity(FullScreenUtils.unwrapContext(cxt));
            if (contextActivity != null && contextActivity.getTaskId() == mainTaskId) {
                toped = true;
            }
        }
        return toped;
    }

    /**
     * report error to error listener.
     *
     * @param error the error
     */
    public void reportError(Exception error) {

        // A pending playback error resets the view, stops time updates, passes the current
        // position to the controller and reports codes (1, 1). Any other error only reports (2, 2)
        // to the listener. Clearing the flag first means the next report takes the short path
        // unless another playback error arrives.
        if (errorPending) {
            errorPending = false;

            // 清除原有状态
            resetState();
            if (timeUpdateListener != null) {
                timeUpdateHandler.removeMessages(UPDATE_MESSAGE);
            }
            controller.onError(getCurrentPosition());

            if (errorListener != null) {
                errorListener.onError(1, 1);
            }
            return;
        }

        if (errorListener != null) {
            errorListener.onError(2, 2);
        }
    }

    /**
     * Protected so subclasses can change what pausing does; here it only informs the controller.
     */
    protected void pausePlayback() {
        controller.onPause();
    }
}
