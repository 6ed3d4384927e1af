/*
 * A TextureVideoView subclass that turns playback events into UI updates on a VideoHostView
 * controller and into calls on optional external listeners. The constructor registers the view for
 * the base class's events. Each callback typically notifies its external listener, tells the
 * controller what to show, then starts or stops the progress loop. ProgressHandler drives that
 * loop, posting a time update every 250 ms while the player state is 7, and most pause, buffering,
 * idle, completion and error paths remove the pending message. Media errors get one automatic
 * restart on an I/O failure while the network is up. Audio focus loss pauses playback, and
 * regaining focus may resume it.
 */
package com.huawei.fastapp.video;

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
import com.huawei.fastapp.utils.IntentUtils;

import java.io.IOException;

public class VideoPlayerView extends TextureVideoView
        implements
        PlayerCallbacks.LoadedMetadataListener,
        PlayerCallbacks.PlayerEventListener2,
        PlayerCallbacks.IoErrorListener,
        TextureVideoView.IdleListener,
        TextureVideoView.PauseListener,
        TextureVideoView.PlayingListener,
        TextureVideoView.PreparingListener,
        TextureVideoView.SurfaceStateListener,
        PlayerCallbacks.BufferProgressListener,
        PlayerCallbacks.FrameTickListener {

    /**
     * controller must be non-null: most callbacks use it without a check, and only
     * onBufferProgress, onTick and the progress handler test it.
     */
    public VideoPlayerView(Context context, VideoHostView controller) {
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
        setOnLoadedMetadataListener(this);
        setOnWaitingListener(this);
        // Any focus loss pauses only in states 5, 6 or 7 and records that playback was active; on
        // regaining focus, playback resumes only if that record is set, the state is 8 and the
        // host Video does not report its activity as paused.
        setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focus) {
                switch (focus) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if(getCurrentState() == 5 || getCurrentState() == 6
                                || getCurrentState() == 7) {
                            controller.setPreIsInPlayingState(true);
                            controller.pauseVideo();
                        }

                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (controller.getPreIsInPlayingState()) {
                            if (getCurrentState() == 8) {
                                if (controller.getComponent() != null
                                        && IntentUtils.cast(controller.getComponent(), Video.class, false).isActivityPaused()) {
                                    return;
                                }
                                controller.playVideo();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //---------------------------------------------------
    //   update listener
    //---------------------------------------------------
    public interface CompletionListener{void onCompletion();
    }

    public interface ErrorListener{boolean onError(int type, int extra);
    }

    public interface IdleListener{void onIdle();
    }

    public interface PauseListener{void onPause();
    }

    public interface PlayingListener    {void onPlaying();
    }

    public interface PreparedListener
    {
        void onPrepared(com.google.android.exoplayer2.ExoPlayer metadata);
    }

    public interface PreparingListener{void onPreparing();
    }

    public interface ProgressListener    {void onProgress(int progress);
    }

    public interface StartListener{void onStart();
    }

    public interface TimeUpdateListener{void onTimeUpdate();
    }

    public interface UpdateTickListener    {void onTick();
    }

    public interface StateChangeListener{
        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface BufferUpdateListener    {void onBufferProgress(int mBufferProgress, int mProgressDelayMs, long mPlayWhenReady);
    }

    public interface BufferingPercentListener    {void onBufferingPercent(int percent);
    }

    /**
     * Each message sends one time update and drops any other queued progress message, so at most
     * one stays pending. It reposts itself only while the state is 7; any other state ends the
     * loop until something sends MSG_PROGRESS again.
     */
    class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (controller != null) {
                controller.notifyTimeUpdate();
            }
            removeMessages(MSG_PROGRESS);
            if (getCurrentState() == 7) {
                sendMessageDelayed(obtainMessage(MSG_PROGRESS), PROGRESS_INTERVAL_MS);
            }
        }
    }

    private static final int MSG_PROGRESS = 0;

    /**
     * 250 ms between time updates, about four per second while playing.
     */
    private static final int PROGRESS_INTERVAL_MS = 250;

    /**
     * Caps automatic restarts at one until onPlaying resets retryCount to zero.
     */
    private static final int MAX_RETRIES = 1;

    /**
     * 通知回调的监听器对象
     */
    private Object timeUpdateListener = new Object();

    /**
     * When true, start() returns before notifying or starting anything.
     */
    private boolean userPaused3;

    private StartListener startListener;

    private CompletionListener completionListener;

    private ErrorListener errorListener3;

    private IdleListener idleListener3;

    private PauseListener pauseListener3;

    private PlayingListener playingListener3;

    private PreparingListener preparingListener3;

    private PreparedListener preparedListener3;

    /**
     * Restarts attempted since playback last reached onPlaying.
     */
    private int retryCount = 0;

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it runs on
     * the looper of the thread that constructs the view.
     */
    private final Handler progressHandler = new ProgressHandler();

    private VideoHostView controller;

    /**
     * Set by onPlaybackError just before handlePlaybackError, which reads and resets it to tell
     * player errors from I/O errors.
     */
    private boolean playbackFailed;

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager connectMgr = IntentUtils.cast(context.getSystemService(Context.CONNECTIVITY_SERVICE),
                ConnectivityManager.class, false);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        // Connected only when an active network exists and reports isConnected.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener3 = listener;
    }

    public void setOnIdleListener(IdleListener listener) {
        idleListener3 = listener;
    }

    public void setOnPauseListener(PauseListener listener)    {
        pauseListener3 = listener;
    }

    public void setOnPlayingListener(PlayingListener listener)    {
        playingListener3 = listener;
    }

    public void setOnPreparedListener(PreparedListener listener)  {
        preparedListener3 = listener;
    }

    public void setOnPreparingListener(PreparingListener listener)    {
        preparingListener3 = listener;
    }

    public void setOnStartListener(StartListener listener)    {
        startListener = listener;
    }

    /**
     * The field is only ever tested for null; it starts as a plain Object, so the progress loop
     * runs by default, and passing null turns off both starting and cancelling the loop in this
     * class.
     */
    public void setOnTimeUpdateListener(TimeUpdateListener listener)    {
        timeUpdateListener = listener;
    }

    public void setUserPaused(boolean paused) {
        userPaused3 = paused;
        // Kept locally for start() and also passed to the base class through setUserPause.
        setUserPause(paused);
    }

    public void setMediaController(MediaControllerView mediaController) {
    }

    /**
     * 底层直接触发播放行为
     */
    @Override
    public void start() {
        if (userPaused3) {
            return;
        }
        // The start listener fires only when the target state is not already 7, so repeated starts
        // toward that target notify once; the controller is prepared before the base class starts.
        if (getTargetState() != 7) {
            if (startListener != null) {
                startListener.onStart();
            }
        }
        controller.prepareVideo();
        super.start();
    }

    public boolean handleMediaInfo(android.media.MediaPlayer mediaPlayer, int what, int extra) {
        // Buffering start pauses the progress loop and shows buffering; buffering end restarts it
        // and hides status and poster; rendering start hides status views. Every branch returns
        // false.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (timeUpdateListener != null) {
                    progressHandler.removeMessages(MSG_PROGRESS);
                }
                controller.showBuffering();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (timeUpdateListener != null) {
                    progressHandler.sendEmptyMessage(MSG_PROGRESS);
                }
                controller.hideStatusAndPoster();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                controller.hideStatusViews();
                break;
            default:
                return false;
        }
        return false;
    }

    public void onPlaybackCompleted(android.media.MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
        controller.showCompleted();
        if (timeUpdateListener != null) {
            progressHandler.removeMessages(MSG_PROGRESS);
        }
    }

    public boolean handleMediaError(MediaPlayer mediaPlayer, int what, int extra) {
        if (timeUpdateListener != null) {
            progressHandler.removeMessages(MSG_PROGRESS);
        }
        // Restart once on an I/O error while the network is still up
        if (extra == MediaPlayer.MEDIA_ERROR_IO && isNetworkConnected(getContext()) && retryCount < MAX_RETRIES) {
            retryCount++;
            int lastPosition = mediaPlayer.getCurrentPosition();
            // The position is stored on the Video component only when it is positive, so a failure
            // before any progress restarts without a saved position.
            if (lastPosition > 0 && controller.getComponent() != null) {
                IntentUtils.cast(controller.getComponent(), Video.class, false).setLastPosition(lastPosition);
            }
            // start() still honours userPaused3, and returning true marks the error as handled.
            start();
        } else {
            if (errorListener3 != null) {
                // The listener's return value is ignored; the controller's result is what the
                // caller gets back.
                errorListener3.onError(what, extra);
            }
            return controller.onPlaybackError(mediaPlayer, what, extra);
        }
        return true;
    }

    @Override
    public void onPreparing() {
        if (preparingListener3 != null) {
            preparingListener3.onPreparing();
        }
        controller.showLoading();
    }

    @Override
    public void onIdle() {
        if (idleListener3 != null) {
            idleListener3.onIdle();
        }
        controller.showReady();
        if (timeUpdateListener != null) {
            progressHandler.removeMessages(MSG_PROGRESS);
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState)
    {
        switch (playbackState)
        {
            case 3: // ready
                if (timeUpdateListener != null) {
                    progressHandler.sendEmptyMessage(MSG_PROGRESS);
                }
                controller.hideStatusAndPoster();

                break;
            case 2: // buffering
                if (timeUpdateListener != null) {
                    progressHandler.removeMessages(MSG_PROGRESS);
                }
                controller.showBuffering();

                break;
            case 4: // ended
                if (completionListener != null)
                {
                    completionListener.onCompletion();
                }
                markPaused();
                controller.showCompleted();
                if (timeUpdateListener != null) {
                    progressHandler.removeMessages(MSG_PROGRESS);
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void onPlaying() {
        if (playingListener3 != null) {
            playingListener3.onPlaying();
        }
        controller.showCompleted();
        if (timeUpdateListener != null) {
            progressHandler.sendEmptyMessage(MSG_PROGRESS);
        }
        // Reaching playback restores the single I/O retry for later failures.
        retryCount = 0;
    }

    @Override
    public void onPause() {
        if (pauseListener3 != null) {
            pauseListener3.onPause();
        }
        controller.showPaused();

        if (timeUpdateListener != null) {
            progressHandler.removeMessages(MSG_PROGRESS);
        }
    }

    public void handlePlaybackError(Exception e) {
        // Only an error routed through onPlaybackError marks the view errored, stops the loop,
        // shows the error at the current position and reports (1, 1). An I/O error only reports
        // (2, 2) to the error listener and leaves state and UI unchanged.
        if (playbackFailed) {
            playbackFailed = false;
            markError();
            if (timeUpdateListener != null) {
                progressHandler.removeMessages(MSG_PROGRESS);
            }
            controller.showError(getCurrentPosition());
            if (errorListener3 != null) {
                errorListener3.onError(1, 1);
            }
        } else {
            if (errorListener3 != null) {
                errorListener3.onError(2, 2);
            }
        }
    }

    @Override
    public void onPlaybackError(Exception e)  {
        playbackFailed = true;
        handlePlaybackError(e);
    }

    @Override
    public void onIoError(IOException e)  {
        handlePlaybackError(e);
    }

    @Override
    public void onSurfaceAvailable() {
        // The controller records the playing state when the surface is destroyed and uses it here
        // to resume once a new surface exists.
        controller.resumeIfPreviouslyPlaying();
    }

    @Override
    public void onSurfaceDestroyed()  {
        controller.rememberPlayingState();
    }

    @Override
    public void onLoadedMetadata(com.google.android.exoplayer2.ExoPlayer metadata) {
        if (preparedListener3 != null) {
            preparedListener3.onPrepared(metadata);
        }
        controller.showPrepared();

    }

    @Override
    public void onBufferProgress(int width, int height, long rotationDegrees) {
        if (controller != null) {
            // The three values are passed unchanged to the controller's loaded-metadata
            // notification.
            controller.notifyLoadedMetadata(width, height, rotationDegrees);
        }
    }

    @Override
    public void onTick()  {
        if (controller != null) {
            // Each tick is forwarded as a waiting notification.
            controller.notifyWaiting();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window while in full screen forces the host Activity back to portrait.
        if (controller.isFullScreen()) {
            IntentUtils.cast(getContext(), Activity.class, false).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
