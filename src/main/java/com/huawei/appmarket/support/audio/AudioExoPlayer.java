/*
 * Plays one AudioBean at a time through an ExoPlayer instance, copying player state into that bean
 * and passing events on to an AudioPlayerListener. Callers set the bean and then call play(),
 * which loads the bean's channel as a media source, resumes from the stored position, or seeks if
 * playback is already running. While playing, a handler ticks on each whole second to push
 * progress and detect completion. Player callbacks keep the bean's play state, buffer percent and
 * duration current. Audio focus is requested on play and abandoned on pause, and the time played
 * since the last play() is reported to analytics on pause, focus-loss and error paths.
 */
package com.huawei.appmarket.support.audio;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;
import app.analytics.AnalyticUtils;
import app.common.base.support.util.ReportParams;
import app.report.UrlErrorReport;

public class AudioExoPlayer {

    public static final long NO_POSITION = -1;

    private static final String TAG = "AudioExoPlayer";

    /**
     * 时间间隔，单位：毫秒
     */
    private static final long ONE_SECOND_MS = 1000;

    /**
     * Buffer bounds used by the load control only below EMUI 17: 150000 ms is 150 s and 300000 ms
     * is 300 s.
     */
    private static final int MIN_BUFFER_MS = 150000;

    private static final int MAX_BUFFER_MS = 300000;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * progress ticker and its reposts run on that thread.
     */
    Handler handler = new Handler();

    private AudioPlayerListener listener;

    /**
     * 播放数据
     */
    private AudioBean audioBean;

    private SimpleExoPlayer player;

    //播放器是否正在加载音频
    private boolean isLoading;

    /**
     * Progress ticker, started from the READY callback and stopped by pauseInternal, release or a
     * bean whose type is 0. Each run pushes progress and reschedules itself on the next whole
     * second of uptime.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioBean == null) {
                return;
            }
            //回调进度、检测是否播放完毕
            updatePlayProgress();
            //取下一秒
            long uptimeMillis = SystemClock.uptimeMillis();
            // Aligns to the next second boundary: at uptime 12345 it gives 12345 + (1000 - 345) =
            // 13000, and at exactly 12000 it gives 13000.
            long nextTime = uptimeMillis + (1000 - (uptimeMillis % 1000));
            //类型为0时停止更新进度
            if (audioBean.getType() == 0) {
                // Clears every pending callback and message on this handler, not just this
                // runnable.
                handler.removeCallbacksAndMessages(null);
                return;
            }
            // postAtTime uses the uptime clock, which matches the SystemClock.uptimeMillis value
            // used above.
            handler.postAtTime(this, nextTime);
        }
    };

    /**
     * -1 means no play session is being timed. play() sets it, and reportPlayTime consumes it and
     * resets it.
     */
    private long playStartTime = -1;

    Player.EventListener playerEventListener = new Player.DefaultEventListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.error(TAG, "onLoadingChanged isLoading=" + isLoading);
            }
            // Kept so that the ticker refreshes the buffer percentage only while the player is
            // still loading.
            AudioExoPlayer.this.isLoading = isLoading;
            if (audioBean == null || player == null) {
                return;
            }
            int bufferPercent = player.getBufferedPercentage();
            audioBean.setBufferPercent(bufferPercent);
            if (listener != null) {
                listener.onBufferingUpdate(bufferPercent);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (audioBean == null) {
                return;
            }
            // Errors are reported and passed to the listener only when the player was in a playing
            // state. Otherwise they are ignored.
            if (isPlaying()) {
                // Reported before pauseInternal, so the time played up to the error is measured
                // while playStartTime is still set.
                reportPlayTime(7);
                pauseInternal();
                HiAppLogger
                    .error(TAG, "play audio error: type" + error.type
                        + ",logId=" + audioBean.getTitle()
                        + ",serviceType=" + audioBean.getGroupId());
                UrlErrorReport
                    .reportUrlError(error.type, error.type, getCurrentUrl(), audioBean.getTitle());
                AnalyticUtils.cacheOrReportEvent("340402",
                    ReportParams.buildErrorParams(error.type, audioBean.getTitle(),
                        audioBean.getChannel(), audioBean.getGroupId(), audioBean.getSessionId()));
                if (listener != null) {
                    listener.onError(error.type, error.getMessage());
                }
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.error(TAG,
                    "onPlayerStateChanged playWhenReady=" + playWhenReady
                        + ",playbackState=" + playbackState);
            }
            if (null == audioBean || player == null) {
                return;
            }
            // ExoPlayer states are 1 IDLE, 2 BUFFERING, 3 READY and 4 ENDED.
            if (playbackState == 2) {
                int bufferPercent = player.getBufferedPercentage();
                audioBean.setBufferPercent(bufferPercent);
                if (listener != null) {
                    listener.onBufferingUpdate(bufferPercent);
                }
                //缓冲完成
            } else if (playbackState == 3) {
                if (playWhenReady) {
                    audioBean.setPlayState(1);
                    // Removing the runnable before posting it keeps repeated READY callbacks from
                    // starting parallel tickers.
                    handler.removeCallbacks(progressRunnable);
                    handler.post(progressRunnable);
                    PlaybackFlag.getInstance().setActive(true);
                } else {
                    audioBean.setPlayState(0);
                    PlaybackFlag.getInstance().setActive(false);
                }
                if (listener != null) {
                    //获取时长，回调
                    audioBean.setDuration((int) player.getDuration());
                    listener.onPrepared(audioBean.getDuration());
                }
            } else if (playbackState == 4) {
                if (HiAppLogger.isEnabled()) {
                    HiAppLogger.error(TAG, "onCompletion");
                }
                audioBean.setPlayState(0);
                PlaybackFlag.getInstance().setActive(false);
            }
        }

        @Override
        public void onSeekProcessed() {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.error(TAG, "onSeekProcessed");
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
        new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (HiAppLogger.isEnabled()) {
                    HiAppLogger.debug2(TAG, "onAudioFocusChange:" + focusChange);
                }
                switch (focusChange) {
                    // Transient and permanent focus loss both trigger a full pause, which also
                    // abandons focus. Gain events are ignored, so playback does not resume on its
                    // own.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        reportPlayTime(7);
                        pause();
                        break;
                    default:
                        break;
                }
            }
        };

    public AudioExoPlayer() {
        // If building the player fails, player stays null, and play, seek and open all return
        // without effect.
        initPlayer();
    }

    private void releaseAudioFocus() {
        AudioManager audioManager = AudioPlayerManager.getInstance().getAudioManager();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "abondonFocused");
            }
        }
    }

    private void initPlayer() {
        try {
            com.google.android.exoplayer2.DefaultLoadControl loadControl;
            // Below EMUI 17 the arguments are a 64 KiB allocator, a 150 to 300 s buffer window,
            // 2500 ms buffered before first playback and 5000 ms after a rebuffer, no byte target
            // (-1), and time favoured over size thresholds.
            if (EMUISupportUtil.getInstance().getEmuiVersion() >= 17) {
                //EMUI版本不低于17时使用默认loadcontrol方案
                loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
            } else {
                //其他版本修改loadcontrol方案：缓冲最少150s，最多300s
                loadControl = new com.google.android.exoplayer2.DefaultLoadControl(
                    new DefaultAllocator(true, 64 * 1024),
                    MIN_BUFFER_MS,
                    MAX_BUFFER_MS, 2500, 5000, -1,
                    true);
            }

            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            Context context = SdkContext.getInstance().getContext();
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(context, new DefaultRenderersFactory(context), trackSelector,
                loadControl);
            // NEXT_SYNC lands seeks on the next sync point at or after the requested position, so
            // the real position can be later than the one asked for.
            player.setSeekParameters(SeekParameters.NEXT_SYNC);
            player.addListener(playerEventListener);

        } catch (Exception e) {
            // On any exception the player stays null, and callers that check for null skip their
            // work.
            HiAppLogger.warn2(TAG, "initMediaPlayer error: " + e.toString());
        }
    }

    /**
     * A stored duration of 0 with position 0 counts as ended, because 0 >= 0.
     */
    private boolean isPlaybackEnded() {
        boolean isOverDuration = false;
        boolean isEnded = false;
        if (audioBean != null) {
            isOverDuration = audioBean.getPosition() >= audioBean.getDuration();
        }
        if (player != null) {
            isEnded = player.getPlaybackState() == 4;
        }
        return isOverDuration || isEnded;
    }

    /**
     * Paused means not IDLE and either not set to play or ENDED. READY with playWhenReady false is
     * paused, and ENDED is paused whatever playWhenReady is. IDLE, for example after stop(true),
     * is never paused, which sends play() down the reload path.
     */
    private boolean isPaused() {
        boolean paused = false;
        if (player != null) {
            int state = player.getPlaybackState();
            boolean playWhenReady = player.getPlayWhenReady();
            paused = state != 1
                && (!playWhenReady || state == 4);
        }
        return paused;
    }

    /**
     * Playing means playWhenReady is set and the state is BUFFERING or READY.
     */
    private boolean isPlaying() {
        if (player != null) {
            boolean playing = player.getPlayWhenReady();
            int state = player.getPlaybackState();
            return (state == 3 || state == 2)
                && playing;
        }
        return false;
    }

    /**
     * Called once per tick. It copies the player position into the bean, refreshes buffering while
     * loading, notifies progress, and ends playback once the position reaches a known duration.
     */
    private void updatePlayProgress() {
        if (audioBean == null || player == null) {
            return;
        }
        long currentPosition;
        synchronized (this) {
            currentPosition = player.getCurrentPosition();
            //播放结束，立即显示总时长
            if (player.getPlaybackState() == 4) {
                currentPosition = audioBean.getDuration();
            }
            audioBean.setPosition((int) currentPosition);
            if (isLoading) {
                //还在加载，更新缓冲百分比
                int bufferPercent = player.getBufferedPercentage();
                if (audioBean.getIndex() != bufferPercent) {
                    audioBean.setBufferPercent(bufferPercent);
                    if (listener != null) {
                        listener.onBufferingUpdate(bufferPercent);
                    }
                }
            }
        }
        if (listener != null) {
            listener.onProgress(audioBean.getPosition(), audioBean.getDuration());
        }
        // The duration > 0 check keeps an unknown or zero duration from counting as complete on
        // the first tick.
        if (audioBean.getPosition() >= audioBean.getDuration()
            && audioBean.getDuration() > 0) {
            audioBean.setPosition(audioBean.getDuration());
            audioBean.setPlayState(0);
            //播放结束
            player.setPlayWhenReady(false);
            // stop(true) resets the player to IDLE, so the next play() reloads the source from
            // position 0, because play() rewinds a position at or past the duration.
            player.stop(true);
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    private void requestAudioFocus() {
        AudioManager audioManager = AudioPlayerManager.getInstance().getAudioManager();
        if (audioManager != null) {
            // Requests transient focus on the music stream. The result is only logged, and play()
            // goes on whether or not focus is granted.
            int requestFocusResult =
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "requestFocusResult=" + requestFocusResult);
            }
        }
    }

    /**
     * The bean's channel value serves as the playback URL.
     */
    public String getCurrentUrl() {
        return audioBean == null ? null : audioBean.getChannel();
    }

    /**
     * Full pause: records the position, stops playback, notifies the listener, abandons focus and
     * reports the page stay.
     */
    public void pause() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "pause");
        }
        pauseInternal();
        if (listener != null) {
            listener.onPause();
        }
        releaseAudioFocus();
        AudioPlayerManager.getInstance().reportPageStay();
    }

    /**
     * Used on its own by the error handler. It neither notifies onPause nor abandons audio focus.
     */
    public void pauseInternal() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "pauseInternal");
        }
        //记录播放位置
        if (audioBean != null) {
            audioBean.setPlayState(0);
            if (isPlaybackEnded()) {
                //播放已经结束
                audioBean.setPosition(audioBean.getDuration());
            } else if (player != null) {
                audioBean.setPosition((int) player.getCurrentPosition());
            }
        }
        if (isPlaying()) {
            //停止播放
            player.setPlayWhenReady(false);
        }
        handler.removeCallbacks(progressRunnable);
        PlaybackFlag.getInstance().setActive(false);
    }

    /**
     * Picks one of three paths from the player state: seek while playing, seek and resume while
     * paused or ended, or load the source while IDLE.
     */
    public void play() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "play");
        }
        if (player == null) {
            return;
        }
        if (audioBean == null) {
            return;
        }
        requestAudioFocus();
        audioBean.setPlayState(1);
        //播放已经结束，重新开始
        if (audioBean.getPosition() >= audioBean.getDuration()) {
            audioBean.setPosition(0);
        }
        if (isPlaying()) {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "isPlaying");
            }
            //播放中，再次触发的播放，表示seek，但不修改播放状态
            player.seekTo(audioBean.getPosition());
        } else if (isPaused()) {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "isPaused");
            }
            //暂停或播放结束，按照正常start播放流程
            player.seekTo(audioBean.getPosition());
            //改变播放状态标记
            player.setPlayWhenReady(true);
        } else {
            //未播放过，加载数据源
            openMediaSource(getCurrentUrl());
        }
        PlaybackFlag.getInstance().setActive(true);
        // Starts timing the play session that reportPlayTime will measure.
        playStartTime = SystemClock.uptimeMillis();
    }

    /**
     * After this, player is null and play, seek and open do nothing. The player is built only in
     * the constructor, so this instance cannot play again.
     */
    public void release() {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "release");
        }
        pause();
        if (player != null) {
            player.release();
            player = null;
        }
        if (audioBean != null) {
            //清除已缓存的百分比
            audioBean.setBufferPercent(0);
        }
        handler.removeCallbacks(progressRunnable);
        PlaybackFlag.getInstance().setActive(false);
    }

    private void openMediaSource(String url) {
        // Checks the bean's channel rather than the argument. The only caller passes that same
        // value.
        if (TextUtils.isEmpty(getCurrentUrl())) {
            return;
        }
        if (player == null) {
            return;
        }
        try {
            if (HiAppLogger.isEnabled()) {
                HiAppLogger.debug2(TAG, "setDataSource");
            }
            MediaSource mediaSource = createMediaSource(Uri.parse(url));
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            if (audioBean != null) {
                // Seeks to the stored position so a fresh load resumes where the bean left off.
                player.seekTo(audioBean.getPosition());
            }
        } catch (Exception e) {
            HiAppLogger.warn2(TAG, "openMediaPlayer exception:" + e.getMessage());
        }
    }

    private MediaSource createMediaSource(Uri uri) {
        Context context = SdkContext.getInstance().getContext();
        // "ua" is passed as the user-agent argument of the data source factory.
        return new ExtractorMediaSource.Factory(
            new DefaultDataSourceFactory(context, "ua"))
            .createMediaSource(uri);
    }

    public AudioBean getAudioBean() {
        return audioBean;
    }

    /**
     * 设置播放数据，数据变化时停止播放器
     */
    public void setAudioBean(AudioBean bean) {
        if (bean == null) {
            return;
        }
        // An equal bean keeps the current player state. Only a different bean resets the player.
        if (audioBean != null && audioBean.equals(bean)) {
            return;
        }
        audioBean = bean;
        // stop(true) returns the player to IDLE, so the next play() loads the new bean's source.
        if (player != null) {
            //修改了播放数据，先stop
            player.stop(true);
        }
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void seekTo(long position) {
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "seek position=" + position);
        }
        if (audioBean == null || player == null) {
            return;
        }

        //播放结束
        if (position >= audioBean.getDuration()) {
            audioBean.setPosition(audioBean.getDuration());
            audioBean.setPlayState(0);
        }
        player.seekTo(position);
    }

    /**
     * Measures uptime since the last play() and reports it under the given action code.
     * playStartTime is reset so each session is counted once. Action 5 is reported even when no
     * time was measured.
     */
    public void reportPlayTime(int action) {
        long playTime = 0;
        if (playStartTime != -1) {
            playTime = SystemClock.uptimeMillis() - playStartTime;
            playStartTime = -1;
        }
        if (audioBean != null) {
            if (playTime > 0 || (action == 5)) {
                if (HiAppLogger.isEnabled()) {
                    HiAppLogger
                        .debug2(TAG, "play time : logId=" + audioBean.getTitle()
                            + ",playTime=" + playTime + ",serviceType=" + audioBean.getGroupId() +
                            ",playMode=" + action + ",logSource=" + audioBean.getSessionId());
                }
                AnalyticUtils.cacheOrReportEvent("340102",
                    ReportParams.buildPlayTimeParams(playTime, audioBean.getGroupId(),
                        audioBean.getTitle(), action, audioBean.getSessionId()));
            }
        }
    }
}
