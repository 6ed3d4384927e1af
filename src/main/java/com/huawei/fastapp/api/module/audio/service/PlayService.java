/*
 * Runs one MediaPlayer inside an Android Service and drives it through a small state machine held
 * in playState. Callers use the bound PlayServiceBinder, and notification or status-bar buttons
 * arrive as start intents. startPlayer opens the source with prepareAsync, preparedListener then
 * calls startPlayback, and startPlayback starts a 250 ms timer that pushes progress to the
 * PlayerListener until a pause, stop, completion or release cancels it. Several fields survive
 * across sources and are reapplied each time a source is opened: url, headers, streamType, looping
 * and pendingSeekPosition. Notifications go through an INotifyManager loaded by reflection, and
 * every use of it first checks that it is non-null.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.fastapp.api.module.audio.AudioController;
import com.huawei.fastapp.api.module.audio.PlayerListener;
import com.huawei.fastapp.api.module.audio.receiver.RemoteControlReceiver;
import com.huawei.fastapp.api.module.audio.receiver.StatusBarReceiver;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.dom.flex.FloatUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own completion listener, and its is* queries each compare playState against
 * exactly one state constant.
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener, PlayerStatus {
    /**
     * intent key start source
     */
    private static final String KEY_START_SOURCE = "intent_key_start_source";
    /**
     * intent value start source from handset
     */
    private static final String START_SOURCE_HANDSET = "handset_start_source";

    /**
     * NoisyReceiver Action
     */
    private static final String ACTION_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";
    /**
     * log tag
     */
    protected static final String LOG_TAG = "PlayService";
    /**
     * PlayService class
     */
    protected static final String PLAY_SERVICE_CLASS = "com.huawei.fastapp.api.module.audio.service.PlayService";
    /**
     * Values stored in playState; startPlayer, pausePlayback and setNotificationEnabled pick their
     * branches by comparing against these.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    /**
     * Class and static factory method names that createNotifyManager looks up by reflection.
     */
    public static final String NOTIFY_MANAGER_CLASS = "com.huawei.fastapp.api.module.audio.service.NotifyManager";
    public static final String GET_INSTANCE_METHOD = "getInstance";

    /**
     * first PlayService class
     */
    protected static final String PLAY_SERVICE_CLASS_0 = "com.huawei.fastapp.api.module.audio.service.PlayService0";
    /**
     * first Launcher class
     */
    protected static final String LAUNCHER_ALIAS_0 = "com.huawei.fastapp.app.launcher0";
    /**
     * second PlayService class
     */
    protected static final String PLAY_SERVICE_CLASS_1 = "com.huawei.fastapp.api.module.audio.service.PlayService1";
    /**
     * second Launcher class
     */
    protected static final String LAUNCHER_ALIAS_1 = "com.huawei.fastapp.app.launcher1";
    /**
     * third PlayService class
     */
    protected static final String PLAY_SERVICE_CLASS_2 = "com.huawei.fastapp.api.module.audio.service.PlayService2";
    /**
     * third Launcher class
     */
    protected static final String LAUNCHER_ALIAS_2 = "com.huawei.fastapp.app.launcher2";
    /**
     * fourth PlayService class
     */
    protected static final String PLAY_SERVICE_CLASS_3 = "com.huawei.fastapp.api.module.audio.service.PlayService3";
    /**
     * fourth Launcher class
     */
    protected static final String LAUNCHER_ALIAS_3 = "com.huawei.fastapp.app.launcher3";
    /**
     * fifth PlayService class
     */
    protected static final String PLAY_SERVICE_CLASS_4 = "com.huawei.fastapp.api.module.audio.service.PlayService4";
    /**
     * fifth Launcher class
     */
    protected static final String LAUNCHER_ALIAS_4 = "com.huawei.fastapp.app.launcher4";

    /**
     * sixth PlayService class
     */
    protected static final String PLAY_SERVICE_CLASS_5 = "com.huawei.fastapp.api.module.audio.service.PlayService5";
    /**
     * sixth Launcher class
     */
    protected static final String LAUNCHER_ALIAS_5 = "com.huawei.fastapp.app.launcher5";

    /**
     * progress update interval in milliseconds
     */
    private static final long UPDATE_INTERVAL_MS = 250L;

    /**
     * manager
     */
    private AudioManager audioManager;
    /**
     * mService
     */
    protected PlayService service;

    /**
     * Timer
     */
    private Timer progressTimer;

    /**
     * progressTask
     */
    private TimerTask progressTask;
    /**
     * Set in onCreate to the package name plus a fixed suffix, and required of any sender to the
     * status-bar receiver.
     */
    protected String receiverPermission;

    /**
     * whether onLoadedData has been reported
     */
    protected boolean loadedDataSent;
    /**
     * Created by initAudioFocus, so it stays null until onBind or an idle startPlayer runs; its
     * canPlay flag gates handset-sourced intents and the noisy-audio pause.
     */
    private AudioFocusManager audioFocusHelper;

    /**
     * MediaSessionHelper
     */
    private MediaSessionHelper playbackReporter;

    /**
     * mediaplayer
     */
    private MediaPlayer mediaPlayer;

    /**
     * integer to control playstate
     */
    private int playState = STATE_IDLE;

    /**
     * URL参数
     */
    private String url;

    /**
     * URL Header
     */
    private Map<String, String> headers;

    /**
     * stream type
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    /**
     * 进度回调接口
     */
    private PlayerListener listener;
    /**
     * Stays null if the reflective lookup fails, in which case every notification call is skipped.
     */
    private INotifyManager notifyManager;

    /**
     * StatusBarReceiver
     */
    protected StatusBarReceiver statusBarReceiver;
    /**
     * Offset in milliseconds that startPlayback seeks to right after starting, then clears; 0
     * means no seek is pending.
     */
    private int pendingSeekPosition;
    /**
     * When false, notification show and cancel calls are skipped, while playback itself is
     * unaffected.
     */
    private boolean notificationEnabled;
    /**
     * Kept so that initMediaPlayer and openMediaSource can reapply looping after each reset of the
     * player.
     */
    private boolean looping;

    /**
     * These three notification strings are only ever passed together to
     * showMoreParamsNotification.
     */
    private String notificationTitle;

    private String notificationSubtitle;

    private String notificationArtist;

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder reaches the service through this reference.
        service = this;
        // This must be set before registerReceivers, because registerStatusBarReceiver passes it
        // as the required permission.
        receiverPermission = getPackageName() + ".permissions.AUDIO_RECV_BROADCAST";
        initMediaPlayer();
        playbackReporter = new MediaSessionHelper(this);
        notifyManager = createNotifyManager();
        if (notifyManager != null) {
            notifyManager.init(this, this);
        }
        registerReceivers();
    }

    /**
     * Maps the intent action to an index and dispatches on it. Unknown actions leave the index at
     * -1, so nothing runs, and invalid or action-less intents are ignored entirely.
     */
    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        FastAppLog.info(LOG_TAG, " onStartCommand intent=" + intent);
        boolean isHandleAction = intent != null && !IntentUtils.isInvalid(intent)
                && intent.getAction() != null;
        if (isHandleAction) {
            String action = intent.getAction();
            int which = -1;
            switch (action) {
                case "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE":
                    which = 0;
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_CANCEL":
                    which = 1;
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_PREVIOUS":
                    which = 2;
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_NEXT":
                    which = 3;
                    break;
                default:
                    break;
            }
            // The nested checks dispatch as follows: 0 goes to play/pause, 1 to cancel, 2 to
            // previous and 3 to next. Only the play/pause path looks at the start-source extra.
            if (which != 0) {
                if (which != 1) {
                    if (which != 2) {
                        if (which == 3) {
                            notificationNext();
                        }
                    } else {
                        notificationPrevious();
                    }
                } else {
                    // Cancel tears everything down in order: reset first so the pause is reported,
                    // then release the player and focus, then clear notifications, then stop the
                    // service.
                    resetPlayer();
                    releasePlayer();
                    if (notificationEnabled && notifyManager != null) {
                        notifyManager.cancelAll();
                    }
                    stopSelf();
                }
            } else {
                handleIntentAction(intent);
            }
        }

        // The service is not recreated with a null intent after the system kills it.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        initAudioFocus();
        return new PlayServiceBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FastAppLog.debug(LOG_TAG, "playservice onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        FastAppLog.debug(LOG_TAG, "playservice onDestroy: ");
        releasePlayer();
        releaseReceivers();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        FastAppLog.debug(LOG_TAG, "playservice onCompletion ");
        playState = STATE_COMPLETED;
        if (listener != null) {
            listener.onComplete();
            listener.onRegOrUnregBackgroundRun(false);
        }
        if (notificationEnabled && notifyManager != null) {
            notifyManager.showPause(currentTrackTitle());
        }
        if (listener != null) {
            listener.onTimeUpdate(getDuration() / 1000);
        }
        cancelProgressTimer();
    }

    /**
     * 播放操作
     */
    public void togglePlayPause() {
        if (audioFocusHelper != null) {
            audioFocusHelper.setCanPlay(true);
        }
        if (isPreparing2()) {
            FastAppLog.info(LOG_TAG, " audio module playOrPause:"
                    + "isPreparing");
            resetPlayer();
        } else if (isPlaying()) {
            FastAppLog.info(LOG_TAG, " audio module playOrPause:"
                    + "isPlaying");
            pausePlayback();
        } else if (isPrepared()) {
            FastAppLog.info(LOG_TAG, " audio module playOrPause:"
                    + "isPausing");
            startPlayback();
            notifyPlay();
        } else {
            FastAppLog.info(LOG_TAG, " audio module playOrPause:"
                    + "else");
            startPlayer();
            notifyPlay();
        }
    }

    /**
     * Each call runs on the service's fields or methods directly; several methods route to a
     * service setting that differs from the interface method's name.
     */
    public class PlayServiceBinder extends Binder
            implements
            PlaybackControl {
        @Override
        public void setStreamType(String url) {
            service.setStreamType(url);
        }

        @Override
        public void setDataSourceWithHeaders(String url, Map<String, String> headers) {
            // Only stores the source and marks the state idle, without touching the player. The
            // next startPlayer therefore takes the idle branch, which resets and reopens the
            // player with this url and headers.
            loadedDataSent = false;
            PlayService.this.url = url;
            PlayService.this.headers = headers;
            playState = STATE_IDLE;
            if (listener != null) {
                listener.onRegOrUnregBackgroundRun(false);
            }
        }

        @Override
        public void setPlayerListener(PlayerListener listener) {
            PlayService.this.listener = listener;
        }

        @Override
        public void play() {
            FastAppLog.info(LOG_TAG, " audio module playOrPause");
            service.togglePlayPause();
        }

        @Override
        public void pause() {
            FastAppLog.info(LOG_TAG, " audio module pause");
            service.pausePlayback();
        }

        @Override
        public void stop() {
            FastAppLog.info(LOG_TAG, " audio module stopplay");
            service.stopAndCancelNotification();
        }

        @Override
        public void seekTo(int time) {
            service.seekTo(time);
        }

        @Override
        public void setAutoPlay(boolean isAutoplay) {
            service.setLooping(isAutoplay);
        }

        @Override
        public void setLooping(boolean isMute) {
            service.setMuted(isMute);
        }

        @Override
        public void setMuted(boolean isNotificationEnabled) {
            service.setNotificationEnabled(isNotificationEnabled);
        }

        @Override
        public void setCoverUrl(String coverUrl) {
            service.notificationSubtitle = coverUrl;
            service.updateMoreParamsNotification();
        }

        @Override
        public void setTitle(String title) {
            service.notificationArtist = title;
            service.updateMoreParamsNotification();
        }

        @Override
        public void setSubtitle(String subtitle) {
            service.notificationTitle = subtitle;
            service.updateMoreParamsNotification();
        }

        @Override
        public int getCurrentPosition() {
            return playState;
        }

        @Override
        public void setPlaybackRate(float volume) {
            service.setVolume(volume);
        }

        @Override
        public void prepare() {
            listener = null;
        }

        @Override
        public void setVolume(int pendingSeekPosition) {
            service.setPendingSeek(pendingSeekPosition);
        }
    }

    /**
     * setStreamType
     *
     * @param url stream type, "voicecall" or "music"
     */
    public void setStreamType(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if ("voicecall".equals(url)) {
            if (mediaPlayer == null || audioManager == null) {
                return;
            }
            FastAppLog.warn(LOG_TAG, "voiceCall setStreamType mPlayState ="
                    + playState);
            if (mediaPlayer.isPlaying()) {
                int offset = mediaPlayer.getCurrentPosition();
                stopAndCancelNotification();
                streamType = AudioManager.STREAM_VOICE_CALL;
                mediaPlayer.setAudioStreamType(streamType);
                startPlayer();
                // This is set after startPlayer on purpose: prepareAsync has only been queued, so
                // startPlayback has not yet run to consume the value.
                pendingSeekPosition = offset;
            } else {
                if (playState == STATE_PAUSED) {
                    int offset = mediaPlayer.getCurrentPosition();
                    stopAndCancelNotification();
                    streamType = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(streamType);
                    pendingSeekPosition = offset;
                } else if (playState == STATE_PREPARING) {
                    resetPlayer();
                    streamType = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(streamType);
                    startPlayer();
                } else {
                    streamType = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(streamType);
                }
            }
        } else if ("music".equals(url)) {
            if (mediaPlayer == null || audioManager == null) {
                return;
            }
            switchToMusicStream();
        } else {
            FastAppLog.debug(LOG_TAG, "Other cases.");
        }
    }

    /**
     * setLooping
     *
     * @param isLoop isloop
     */
    private void setLooping(boolean isLoop) {
        FastAppLog.debug(LOG_TAG, "setLoop isloop= " + isLoop);
        looping = isLoop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLoop);
        }
    }

    private void setPendingSeek(int pendingSeekPosition) {
        this.pendingSeekPosition = pendingSeekPosition;
    }

    /**
     * Runs only from the preparing or paused state. If focus is denied, the state and player are
     * left unchanged. A pending seek is applied just after start. Duration is reported in seconds
     * and only when positive, so 0 or negative lengths are not announced.
     */
    private void startPlayback() {
        if (isPreparing2() || isPrepared()) {
            FastAppLog.debug(LOG_TAG, " start");
        } else {
            FastAppLog.info(LOG_TAG, "start:"
                    + "!isPreparing() && !isPausing()");
            return;
        }
        boolean focusGranted = audioFocusHelper.requestFocus();
        if (focusGranted) {
            mediaPlayer.start();
            playState = STATE_PLAYING;
            if (pendingSeekPosition != 0) {
                mediaPlayer.seekTo(pendingSeekPosition);
                pendingSeekPosition = 0;
            }
            String trackInfo = currentTrackTitle();
            if (notificationEnabled && notifyManager != null) {
                notifyManager.showPlay(trackInfo);
            }
            playbackReporter.updateMetadata(url, getDuration());
            playbackReporter.updatePlaybackState();
            int duration = getDuration();
            if (duration > 0) {
                if (listener != null) {
                    listener.onDurationChange(duration / 1000);
                }
            }
            startProgressTimer();
            if (listener != null) {
                listener.onRegOrUnregBackgroundRun(true);
            }
        }
    }

    /**
     * Does nothing when idle. Otherwise it pauses first so the notification, media session, timer
     * and listener all see the stop, then returns the player to its idle state, which requires a
     * new data source before it can play again.
     */
    public void resetPlayer() {
        if (isIdle2()) {
            FastAppLog.info(LOG_TAG, "stop:" + "isIdle()");
            return;
        } else {
            FastAppLog.debug(LOG_TAG, "stop");
        }
        pausePlayback();
        mediaPlayer.reset();
        playState = STATE_IDLE;
        if (listener != null) {
            listener.onRegOrUnregBackgroundRun(false);
        }
    }

    /**
     * Only playing and buffering states actually pause the player. Every state except paused still
     * refreshes the notification and session, stops progress ticks and reports onPause. An already
     * paused player returns early without any callbacks.
     */
    public void pausePlayback() {
        FastAppLog.debug(LOG_TAG, "pause");
        int mPlayState = playState;
        if (mPlayState == STATE_PAUSED) {
            return;
        }
        if (mPlayState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_PAUSED;
            if (listener != null) {
                listener.onRegOrUnregBackgroundRun(false);
            }
            FastAppLog.debug(LOG_TAG, " STATE_PAUSED");
        } else if (mPlayState == STATE_BUFFERING) {
            mediaPlayer.pause();
            playState = STATE_BUFFERING_PAUSED;
            FastAppLog.debug(LOG_TAG, " STATE_BUFFERING_PAUSED");
        } else {
            FastAppLog.debug(LOG_TAG, "Other cases.");
        }
        String trackInfo = currentTrackTitle();
        if (notificationEnabled && notifyManager != null) {
            notifyManager.showPause(trackInfo);
        }
        playbackReporter.updatePlaybackState();
        cancelProgressTimer();
        if (listener != null) {
            listener.onPause();
        }
    }

    /**
     * Does nothing when idle. It records the position to the media session before stopping.
     * Setting the state to idle makes the next startPlayer reopen the source from scratch.
     */
    public void stopAndCancelNotification() {
        if (isIdle2()) {
            return;
        }
        if (playbackReporter != null) {
            playbackReporter.updatePlaybackPosition();
        }
        cancelProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (listener != null) {
            listener.onStop();
        }
        if (notificationEnabled && notifyManager != null) {
            notifyManager.cancelAll();
        }
        playState = STATE_IDLE;
    }

    /**
     * Queries the player only while it is playing, paused or completed, and returns 0 in every
     * other state or with no player. The value is in milliseconds.
     */
    public int getDuration() {
        int duration = 0;
        if (mediaPlayer != null
                && (isPlaying() || isPrepared() || playState == STATE_COMPLETED)) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Returns milliseconds, and 0 unless the player is playing or paused.
     */
    public int getCurrentPosition() {
        if (!isPlaying() && !isPrepared()) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public boolean isIdle2() {
        return playState == STATE_IDLE;
    }

    public boolean isPreparing2() {
        return playState == STATE_PREPARING;
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    @Override
    public boolean isPrepared() {
        return playState == STATE_PAUSED;
    }

    /**
     * set up and init the player
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setLooping(looping);
    }

    /**
     * Two specific error codes return as handled and leave the state unchanged. Any other error
     * moves the state to ERROR, so the next startPlayer resets and reopens the source. Returning
     * true keeps MediaPlayer from also invoking onCompletion.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (what == -38
                    || what == Integer.MIN_VALUE) {
                return true;
            }
            FastAppLog.warn(LOG_TAG, " onError ——> STATE_ERROR ———— what："
                    + what + ", extra: " + extra);
            playState = STATE_ERROR;
            if (listener != null) {
                listener.onError(what, extra);
                listener.onRegOrUnregBackgroundRun(false);
            }
            return true;
        }
    };

    /**
     * init the audio focus action
     */
    private void initAudioFocus() {
        // Runs only when audioManager is null, meaning on first use or after releasePlayer. Each
        // time it runs, it requests focus with no listener on the current stream and builds a new
        // focus helper.
        if (audioManager == null) {
            audioManager =
                    IntentUtils.safeCast(getSystemService(Context.AUDIO_SERVICE), AudioManager.class,
                            true);

            if (audioManager != null) {
                audioManager.requestAudioFocus(null, streamType,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            audioFocusHelper = new AudioFocusManager(this, audioManager);
        }

    }

    /**
     * MediaPlayer Prepared Action
     */
    private MediaPlayer.OnPreparedListener preparedListener =
            new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // If a reset or stop changed the state while preparing, the prepared player is
                    // not started.
                    if (isPreparing2()) {
                        FastAppLog.debug(LOG_TAG, "onPrepared begin start");
                        startPlayback();
                    }
                }
            };

    /**
     * open Media Source
     */
    private void openMediaSource() {
        if (url == null) {
            return;
        }
        try {
            mediaPlayer.setLooping(looping);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url),
                    headers);
            mediaPlayer.prepareAsync();
            playState = STATE_PREPARING;
            loadedDataSent = false;
            FastAppLog.debug(LOG_TAG, "playservice openMediaPlayer "
                    + "STATE_PREPARING");
        } catch (IOException e) {
            FastAppLog.warn(LOG_TAG, " openMediaPlayer IOException");
            if (listener != null) {
                listener.onError("openMediaPlayer error ");
            }
        } catch (Exception e) {
            FastAppLog.warn(LOG_TAG, " openMediaPlayer err");
            if (listener != null) {
                listener.onError("openMediaPlayer error ");
            }
        }
    }

    /**
     * Cancels first and then builds a fresh timer and task, because a cancelled Timer or TimerTask
     * cannot be scheduled again. The first tick runs immediately, then every 250 ms on the timer's
     * thread.
     */
    protected void startProgressTimer() {
        cancelProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    reportProgress();
                }
            };
        }
        progressTimer.schedule(progressTask, 0L, UPDATE_INTERVAL_MS);
    }

    /**
     * Nulls both fields so the next startProgressTimer creates new ones.
     */
    protected void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * release the player and the audio focus
     */
    public void releasePlayer() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.setCanPlay(false);
            audioFocusHelper.abandonFocus();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playState = STATE_IDLE;
        if (listener != null) {
            listener.onRegOrUnregBackgroundRun(false);
        }
        cancelProgressTimer();
    }

    /**
     * Acts only from idle, completed or error; playing, paused and preparing just log. The idle
     * path rebuilds focus and the player before opening. Completed and error only need a reset
     * because the player still exists.
     */
    private void startPlayer() {
        if (url == null) {
            String msg = "play:mUrl == null";
            FastAppLog.error(LOG_TAG, msg);
            FastAppLog.logJs(Log.ERROR, msg);
            return;
        } else {
            FastAppLog.info(LOG_TAG, "play mPlayState=" + playState);
        }
        switch (playState) {
            case STATE_IDLE:
                initAudioFocus();
                initMediaPlayer();
                openMediaSource();
                break;
            case STATE_COMPLETED:
            case STATE_ERROR:
                mediaPlayer.reset();
                openMediaSource();
                break;
            default:
                FastAppLog.debug(LOG_TAG, "Other cases.");
                break;
        }
    }

    /**
     * Mirrors the voice-call branch of setStreamType with STREAM_MUSIC. The caller has already
     * checked that the player exists.
     */
    private void switchToMusicStream() {
        FastAppLog.warn(LOG_TAG, "music setStreamType mPlayState ="
                + playState + " mStreamType =" + streamType);
        if (mediaPlayer.isPlaying()) {
            int offset = mediaPlayer.getCurrentPosition();
            stopAndCancelNotification();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(streamType);
            startPlayer();
            pendingSeekPosition = offset;
        } else {
            if (playState == STATE_PAUSED) {
                int offset = mediaPlayer.getCurrentPosition();
                stopAndCancelNotification();
                streamType = AudioManager.STREAM_MUSIC;
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                pendingSeekPosition = offset;
            } else if (playState == STATE_PREPARING) {
                resetPlayer();
                streamType = AudioManager.STREAM_MUSIC;
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                startPlayer();
            } else {
                streamType = AudioManager.STREAM_MUSIC;
                mediaPlayer.setAudioStreamType(streamType);
            }
        }
    }

    /**
     * Clamps the input to 0..1 and scales it to the stream's maximum index, truncating: 0.5 with a
     * maximum of 15 gives 7. The exact ends use a tolerant float comparison. This changes the
     * system stream volume, and any non-music type sets the voice-call stream.
     */
    private void setVolume(float volume) {
        if (volume > 1) {
            volume = 1;
        }
        if (volume < 0) {
            volume = 0;
        }
        if (audioManager != null) {
            int volumeIndex;
            if (FloatUtil.floatsEqual(volume, 1)) {
                volumeIndex = audioManager.getStreamMaxVolume(streamType);
            } else if (FloatUtil.floatsEqual(volume, 0)) {
                volumeIndex = 0;
            } else {
                volumeIndex = (int) (audioManager.getStreamMaxVolume(streamType) * volume);
            }

            if (streamType == AudioManager.STREAM_MUSIC) {
                audioManager.setStreamVolume(streamType, volumeIndex, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volumeIndex, 0);
            }
        }
    }

    /**
     * Retries the reflective lookup if it failed earlier. When enabling, it shows the play or
     * pause form that matches the state, then the extra fields; idle, preparing and error show
     * only the extra fields. When disabling, it clears all notifications.
     */
    public void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;
        if (notifyManager == null) {
            notifyManager = createNotifyManager();
            if (notifyManager != null) {
                notifyManager.init(this, this);
            }
        }
        if (notifyManager == null) {
            return;
        }
        if (notificationEnabled) {
            String trackTitle = currentTrackTitle();
            if (playState == STATE_PLAYING) {
                notifyManager.showPlay(trackTitle);
            } else if (playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED
                    || playState == STATE_COMPLETED) {
                notifyManager.showPause(currentTrackTitle());
            } else {
                FastAppLog.debug(LOG_TAG, "Other cases.");
            }
            notifyManager.showMoreParamsNotification(notificationTitle, notificationSubtitle,
                    notificationArtist);
        } else {
            notifyManager.cancelAll();
        }
    }

    /**
     * Intents tagged as handset-sourced, as sendActionToAllServices tags them, toggle only when
     * the focus helper exists and allows play; other intents always toggle.
     */
    private void handleIntentAction(Intent intent) {
        FastAppLog.info(LOG_TAG, " onStartCommand playPause");
        String source = intent.getStringExtra(KEY_START_SOURCE);
        if (START_SOURCE_HANDSET.equals(source)) {
            if (audioFocusHelper != null && audioFocusHelper.getCanPlay()) {
                togglePlayPause();
            }
        } else {
            togglePlayPause();
        }
    }

    /**
     * Always stores the position as pending first. The seek happens at once only while playing and
     * only for a positive position, which then clears the pending value. Otherwise startPlayback
     * applies it on the next start, and a 0 leaves nothing pending.
     */
    public void seekTo(int position) {
        FastAppLog.debug(LOG_TAG, "seekTo mPlayState=" + playState
                + ",msec=" + position);
        pendingSeekPosition = position;
        if (playState == STATE_PLAYING && position > 0) {
            try {
                mediaPlayer.seekTo(position);
                pendingSeekPosition = 0;
            } catch (IllegalStateException exception) {
                FastAppLog.error(LOG_TAG, "seekTo error: ");
                FastAppLog.logJs(Log.ERROR, "seekTo error: ");
                if (listener != null) {
                    listener.onError("seek fail dueto"
                            + " IllegalStateException");
                }
            }
        }
    }

    /**
     * Mutes the system stream for the current type; this has no effect before audioManager exists.
     */
    public void setMuted(boolean isMuted) {
        if (audioManager != null) {
            audioManager.setStreamMute(streamType, isMuted);
        }
    }

    /**
     * Runs on the timer thread. The variable holds milliseconds, which are reported as whole
     * seconds, for example 2750 becomes 2. onLoadedData fires once per source, on the first tick
     * with a positive position, until openMediaSource or a new data source clears the flag.
     */
    private void reportProgress() {
        FastAppLog.debug(LOG_TAG, "updateProgress reset befire isloop= "
                + mediaPlayer.isLooping());
        int seconds = getCurrentPosition();
        if (listener != null) {
            listener.onTimeUpdate(seconds / 1000);
            if (seconds > 0 && !loadedDataSent) {

                listener.onLoadedData();
                loadedDataSent = true;
            }
        }
    }

    /**
     * notify the Service Play
     */
    private void notifyPlay() {
        if (listener != null) {
            listener.onPlay();
        }
    }

    /**
     * The noisy-audio receiver pauses output on an audio-becoming-noisy broadcast. The
     * remote-control receiver is registered only below Lollipop.
     */
    private void registerReceivers() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RemoteControlReceiver.register(this);
        }
        IntentFilter becomingNoisyIntentFilter = new IntentFilter();
        becomingNoisyIntentFilter.addAction(ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, becomingNoisyIntentFilter);
        registerStatusBarReceiver();
    }

    /**
     * Undoes registerReceivers using the same version check, so register and unregister stay
     * paired.
     */
    private void releaseReceivers() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            RemoteControlReceiver.unregister(this);
        }
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
        unregisterStatusBarReceiver();
    }

    protected void registerStatusBarReceiver() {
        statusBarReceiver = new StatusBarReceiver();
        IntentFilter statusBarIntentFilter = new IntentFilter();
        statusBarIntentFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS");
        FastAppLog.debug(LOG_TAG, "this=" + this);
        // The permission argument limits delivery to senders that hold receiverPermission.
        registerReceiver(statusBarReceiver, statusBarIntentFilter, receiverPermission, null);
    }

    protected void unregisterStatusBarReceiver() {
        FastAppLog.info(LOG_TAG, "unRegisterStatusBarRec");
        if (statusBarReceiver != null) {
            unregisterReceiver(statusBarReceiver);
            statusBarReceiver = null;
        }
    }


    /**
     * Control the phone music Broadcast Receiver
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        // Pauses only when the focus helper exists and currently allows play.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // 暂停播放
                if (audioFocusHelper != null && audioFocusHelper.getCanPlay()) {
                    pausePlayback();
                }
            }
        }
    };


    /**
     * control song Intent
     */
    private void notificationPrevious() {
        // Stops the current track and leaves choosing the previous one to the listener; the
        // service's url is not changed here.
        FastAppLog.info(LOG_TAG, " previous event form notification ");
        resetPlayer();
        if (listener != null) {
            listener.onPrevious();
        }
    }

    /**
     * function to control next song
     */
    private void notificationNext() {
        // Same as previous: the listener must supply a new source before the next play.
        FastAppLog.info(LOG_TAG, " next event form notification ");
        resetPlayer();
        if (listener != null) {
            listener.onNext();
        }
    }

    /**
     * Refreshes the extra fields only while notifications are enabled and a manager exists.
     */
    private void updateMoreParamsNotification() {
        if (notificationEnabled && notifyManager != null) {
            notifyManager.showMoreParamsNotification(notificationTitle, notificationSubtitle,
                    notificationArtist);
        }
    }


    /**
     * Taken from the AudioController singleton rather than from this service's notification
     * fields.
     */
    private String currentTrackTitle() {
        return AudioController.getInstance().getTitle();
    }

    /**
     * Loads the class by name and calls its static factory. Any Throwable, or a result of the
     * wrong type, yields null, which callers treat as having no notifications.
     */
    private static INotifyManager createNotifyManager() {

        try {
            Class<?> obj = Class.forName(NOTIFY_MANAGER_CLASS);
            Method method = obj.getMethod(GET_INSTANCE_METHOD);
            Object notifyManager = method.invoke(null);
            if (notifyManager instanceof INotifyManager) {
                return (INotifyManager) notifyManager;
            }
        } catch (Throwable e) { // CatchGeneralException,CatchIllegalArgumentException,
            // CatchIllegalAccessException,CatchInvocationTargetException
            FastAppLog.warn(LOG_TAG, "getAudioNotifyManager exception");
        }
        return null;

    }


    /**
     * function to send something to all services
     *
     * @param context
     * @param action
     */
    public static void sendActionToAllServices(Context context, String action) {
        // Sends the action to each of the seven service class names, tagged with the handset
        // source. In onStartCommand the tag matters only for the play/pause action, which then
        // requires focus permission.
        for (String className : new String[]{
                PLAY_SERVICE_CLASS,
                PLAY_SERVICE_CLASS_0,
                PLAY_SERVICE_CLASS_1,
                PLAY_SERVICE_CLASS_2,
                PLAY_SERVICE_CLASS_3,
                PLAY_SERVICE_CLASS_4,
                PLAY_SERVICE_CLASS_5
        }) {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            intent.setAction(action);
            intent.putExtra(KEY_START_SOURCE, START_SOURCE_HANDSET);
            context.startService(intent);
        }
    }
}
