/*
 * Runs one MediaPlayer inside an Android service and drives it through an integer state machine
 * (idle, preparing, playing, paused, buffering, completed, error) held in playState. Bound callers
 * get a PlayServiceBinder, which stores the URL and headers and forwards commands to the service,
 * while notification and handset intents arrive through onStartCommand. play prepares
 * asynchronously, preparedListener starts playback once audio focus is granted, and a 250 ms timer
 * then pushes positions to the PlayerListener until pause, stop, completion or release.
 * Notifications go through an INotifyManager found by reflection, and a media-session helper
 * mirrors each state change.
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
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.fastapp.BaseStatusBarReceiver;
import com.huawei.fastapp.api.module.audio.AudioSession;
import com.huawei.fastapp.api.module.audio.PlayerListener;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.dom.flex.FloatUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handed to INotifyManager.init as its PlayerStatus, and receives end-of-media through
 * onCompletion once openMediaPlayer registers it.
 */
public class BasePlayService extends Service implements MediaPlayer.OnCompletionListener, PlayerStatus {
    /**
     * 无法播放
     */
    public static final int STATE_ERROR = -1;

    /**
     * 初始化未播放
     */
    public static final int STATE_IDLE = 0;
    /**
     * 准备播放
     */
    public static final int STATE_PREPARING = 1;
    /**
     * 正在播放
     */
    public static final int STATE_PLAYING = 3;
    /**
     * 暂停
     */
    public static final int STATE_PAUSED = 4;
    /**
     * 缓冲中
     */
    public static final int STATE_BUFFERING = 5;
    /**
     * 缓冲暂停
     */
    public static final int STATE_BUFFERING_PAUSED = 6;
    /**
     * 结束播放
     */
    public static final int STATE_COMPLETED = 7;

    /**
     * 通知管理类
     */
    public static final String NOTIFY_MANAGER_CLASS_NAME = "com.huawei.fastapp.api.module.service.NotifyManager";

    /**
     * 通知调用方法
     */
    public static final String GET_INSTANCE_METHOD_NAME = "getInstance";

    /**
     * Fully qualified names of this class and its six numbered subclasses; sendActionToAllServices
     * starts each by name, so renaming any of these classes needs the matching string changed too.
     */
    protected static final String BASE_SERVICE_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.BasePlayService";
    protected static final String PLAY_SERVICE0_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.PlayService0";
    protected static final String PLAY_SERVICE1_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.PlayService1";
    protected static final String PLAY_SERVICE2_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.PlayService2";
    protected static final String PLAY_SERVICE3_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.PlayService3";
    protected static final String PLAY_SERVICE4_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.PlayService4";
    protected static final String PLAY_SERVICE5_CLASS_NAME = "com.huawei.fastapp.api.module.audio.service.PlayService5";
    protected static final String LOG_TAG = "PlayService";

    protected static final String RECEIVER_ACTION_PLAY = ProcessUtils.LAUNCHER_0;
    protected static final String RECEIVER_ACTION_PAUSE = ProcessUtils.LAUNCHER_1;
    protected static final String RECEIVER_ACTION_PREVIOUS = ProcessUtils.LAUNCHER_2;
    protected static final String RECEIVER_ACTION_NEXT = ProcessUtils.LAUNCHER_3;
    protected static final String RECEIVER_ACTION_CANCEL = ProcessUtils.LAUNCHER_4;
    protected static final String RECEIVER_ACTION_STATUS = ProcessUtils.LAUNCHER_5;

    // 权限名称
    protected String permissionName;
    /**
     * Extra key and value marking an intent as sent by sendActionToAllServices; handlePlayPause
     * then demands granted audio focus before acting.
     */
    private static final String INTENT_KEY_START_SOURCE = "intent_key_start_source";
    private static final String HANDSET_START_SOURCE = "handset_start_source";
    /**
     * Platform broadcast raised when audio output is about to move to the speaker, such as when
     * headphones are removed.
     */
    private static final String ACTION_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";
    /**
     * Set to this in onCreate; binder calls go through it, so they reach the same instance the
     * binder belongs to.
     */
    protected BasePlayService serviceInstance;
    // receiver
    protected BaseStatusBarReceiver statusBarReceiver;
    /**
     * True once onLoadedData has been sent for the current source; load and openMediaPlayer clear
     * it so each new source reports once.
     */
    protected boolean loadedDataNotified;
    // media player
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Single source of truth for player state; most methods read it instead of asking MediaPlayer,
     * so every transition must update it.
     */
    private int playState = STATE_IDLE;
    /**
     * Only STREAM_MUSIC or STREAM_VOICE_CALL are ever stored here, and setVolume relies on that.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private String url;
    private Map<String, String> headers;
    /**
     * Kept so a reset or new MediaPlayer gets the same loop flag again in initMediaPlayer and
     * openMediaPlayer.
     */
    private boolean looping;
    /**
     * Pending seek in milliseconds, applied by startPlayback right after start; 0 means none.
     */
    private int seekPosition;
    private PlayerListener playbackListener;
    private Timer progressTimer;
    private TimerTask progressTask;
    private String title;
    private String subtitle;
    private String detail;
    private MediaSessionHelper playbackTracker;
    private boolean notificationEnabled;
    private INotifyManager notifyManager;
    /**
     * Pauses when output becomes noisy, but only while the focus helper reports focus held, so an
     * instance without focus is left alone.
     */
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (audioFocusHelper != null && audioFocusHelper.isFocusGranted()) {
                    pause();
                }
            }
        }
    };

    private AudioFocusManager audioFocusHelper;//播放器获取音频焦点控制类

    public class PlayServiceBinder extends Binder implements PlaybackController {
        @Override
        public void load(String url, Map<String, String> header) {
            // Only records the source and drops the state to idle without touching the player; the
            // next play takes the idle branch, which resets the MediaPlayer before opening the new
            // URL.
            BasePlayService.this.loadedDataNotified = false;
            BasePlayService.this.url = url;
            BasePlayService.this.headers = header;
            BasePlayService.this.playState = STATE_IDLE;
            if (BasePlayService.this.playbackListener != null) {
                BasePlayService.this.playbackListener.onRegOrUnregBackgroundRun(false);
            }
        }

        @Override
        public void play() {
            // Clears the listener and does nothing else; playback is started through skipToNext or
            // notification intents.
            BasePlayService.this.playbackListener = null;
        }

        @Override
        public void stop() {
            FastLogUtils.i(LOG_TAG, " audio module stopplay");
            BasePlayService.this.serviceInstance.stopMediaPlayer();
        }

        @Override
        public void pause() {
            FastLogUtils.i(LOG_TAG, " audio module pause");
            BasePlayService.this.serviceInstance.pause();
        }

        @Override
        public void skipToNext() {
            FastLogUtils.i(LOG_TAG, " audio module playOrPause");
            // Toggles through playOrPause; no track change happens here.
            BasePlayService.this.serviceInstance.playOrPause();
        }

        @Override
        public int getPlaybackMode() {
            return BasePlayService.this.playState;
        }

        @Override
        public void setPlaybackMode(int state) {
            // The argument goes to the service's seekTo, so it is a position in milliseconds.
            BasePlayService.this.serviceInstance.seekTo(state);
        }

        @Override
        public void seekTo(int state) {
            // Writes the state field directly with no player call; a value outside the STATE_
            // constants makes every isPlaying/isReady/isIdle/isPreparing check false.
            BasePlayService.this.playState = state;
        }

        @Override
        public void setTitle(String custom) {
            BasePlayService.this.serviceInstance.title = custom;
            BasePlayService.this.serviceInstance.updateNotificationParams();
        }

        @Override
        public void setSource(String custom) {
            // Stored as the notification detail text.
            BasePlayService.this.serviceInstance.detail = custom;
            BasePlayService.this.serviceInstance.updateNotificationParams();
        }

        @Override
        public void setCoverUrl(String custom) {
            // Stored as the notification subtitle text.
            BasePlayService.this.serviceInstance.subtitle = custom;
            BasePlayService.this.serviceInstance.updateNotificationParams();
        }

        @Override
        public void setArtist(String type) {
            // Accepts "voicecall" or "music"; setStreamType ignores any other text.
            BasePlayService.this.serviceInstance.setStreamType(type);
        }

        @Override
        public void setProgress(int position) {
            // Only stores a pending seek; it takes effect at the next startPlayback.
            BasePlayService.this.serviceInstance.setSeekPosition(position);
        }

        @Override
        public void setVolume(float custom) {
            BasePlayService.this.serviceInstance.setVolume(custom);
        }

        @Override
        public void setLooping(boolean isLoop) {
            BasePlayService.this.serviceInstance.setLooping(isLoop);
        }

        @Override
        public void setMuted(boolean enabled) {
            BasePlayService.this.serviceInstance.setMuted(enabled);
        }

        @Override
        public void setPlaylistItem(PlayerListener listener) {
            BasePlayService.this.playbackListener = listener;
        }

        @Override
        public void setPrepared(boolean enabled) {
            // Turns notifications on or off and redraws or clears them at once.
            BasePlayService.this.serviceInstance.setNotificationEnabled(enabled);
        }
    }

    // ------------- lifecycle methods
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Focus is set up on bind, so a service only started by intent has no focus helper until
        // play runs.
        initAudioFocus();//初始化音频焦点控制器
        return new PlayServiceBinder();
    }

    private void initAudioFocus() {
        // Runs only while audioManager is null, which holds at first bind and again after release;
        // otherwise the existing helper is kept.
        if (audioManager == null) {
            Object obj = getSystemService(Context.AUDIO_SERVICE);
            if (obj instanceof AudioManager) {
                audioManager = (AudioManager) obj;
                // Requests gain focus for the current stream type with no change listener
                // attached.
                audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN);//新建活动或启动service时，默认持有接近常驻前台焦点的音频焦点
            }
            // Built even when the system-service lookup fails, in which case it receives a null
            // AudioManager.
            audioFocusHelper = new AudioFocusManager(this, audioManager);//初始化音频焦点控制器
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceInstance = this;
        // The receivers registered at the end of onCreate use permissionName, so it must be set
        // before registerNoisyReceiver runs.
        permissionName = getPackageName() + ".permissions.AUDIO_RECV_BROADCAST";
        // Creates the player early so setLooping and setStreamType can reach it before any play.
        initMediaPlayer();
        playbackTracker = new MediaSessionHelper(this);
        // May be null when the reflective lookup fails; each use below checks for that.
        notifyManager = getNotifyManager();
        if (notifyManager != null) {
            notifyManager.init(this, this);
        }
        registerNoisyReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogUtils.i(LOG_TAG, " onStartCommand intent=" + intent);
        // Intents rejected by CommonUtils.hasParseException, and intents without an action, are
        // ignored.
        if (intent != null && !CommonUtils.hasParseException(intent) && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE":
                    handlePlayPause(intent);
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_NEXT":
                    handleNext();
                    break;
                case "fastapp.module.audio.ACTION_MEDIA_PREVIOUS":
                    handlePrevious();
                    break;
                // Cancel tears everything down in order: stop playback, release focus and player,
                // clear notifications, then stop the service.
                case "fastapp.module.audio.ACTION_MEDIA_CANCEL":
                    stopPlayback();
                    release();
                    if (notificationEnabled && notifyManager != null) {
                        notifyManager.cancelAll();
                    }
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
        // START_NOT_STICKY: if the system kills the process, the service is not recreated just to
        // replay a command.
        return START_NOT_STICKY;
    }

    private void handlePlayPause(Intent intent) {
        FastLogUtils.i(LOG_TAG, " onStartCommand playPause");
        // Intents from sendActionToAllServices reach every service class; only an instance whose
        // helper reports focus toggles, and one created just by this intent has no helper yet and
        // returns here.
        if (HANDSET_START_SOURCE.equals(intent.getStringExtra(INTENT_KEY_START_SOURCE))) {
            // 手机端调用该接口播放需要先拿到音频焦点才能播放，拿不到直接忽略play命令
            if (audioFocusHelper == null || !audioFocusHelper.isFocusGranted()) {
                return;
            }
        }
        playOrPause();
    }

    private void handlePrevious() {
        FastLogUtils.i(LOG_TAG, " previous event form notification ");
        // Stops first so the listener can load and start another item from idle.
        stopPlayback();
        if (playbackListener != null) {
            playbackListener.onPrevious();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FastLogUtils.d(LOG_TAG, "playservice onUnbind: ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        FastLogUtils.d(LOG_TAG, "playservice onDestroy: ");
        // Receivers go first so no broadcast arrives while the player is being released.
        releaseReceivers();
        release();
        // Removes any foreground notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        FastLogUtils.d(LOG_TAG, "playservice onCompletion ");
        // Set before the listener calls so they see the completed state; getDuration below still
        // answers in this state.
        playState = STATE_COMPLETED;
        if (playbackListener != null) {
            playbackListener.onComplete();
            playbackListener.onRegOrUnregBackgroundRun(false);
        }
        if (notificationEnabled && notifyManager != null) {
            notifyManager.showPause(getCurrentTitle());
        }
        if (playbackListener != null) {
            // Reports the full length as the final position, e.g. 185000 ms gives 185.
            playbackListener.onTimeUpdate(getDuration() / 1000);
        }
        // Stops the ticks; otherwise updateProgress would keep reporting 0, since
        // getCurrentPosition answers only while playing or paused.
        cancelTimers();
    }

    @Override
    public boolean isReady() {
        // True only in STATE_PAUSED; playOrPause and startPlayback use it as the resume-from-pause
        // test.
        return playState == STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    private void releaseReceivers() {
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }
        unregisterStatusBarReceiver();
    }

    /**
     * Both are nulled because a cancelled Timer or TimerTask cannot be scheduled again;
     * startProgressTimer then builds fresh ones.
     */
    protected void cancelTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }


    protected void registerStatusBarReceiver() {
        statusBarReceiver = new BaseStatusBarReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("fastapp.module.audio.STATUS_BAR_ACTIONS");
        FastLogUtils.d(LOG_TAG, "this=" + this);
        // Only senders holding permissionName can reach this receiver; subclasses override the
        // method to use their own action and receiver.
        registerReceiver(statusBarReceiver, localIntentFilter, permissionName, null);//启动receiver
    }

    protected void unregisterStatusBarReceiver() {
        FastLogUtils.i(LOG_TAG, "unRegisterStatusBarRec");
        if (statusBarReceiver != null) {
            unregisterReceiver(statusBarReceiver);
            statusBarReceiver = null;
        }
    }

    private void registerNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_AUDIO_BECOMING_NOISY);
        // Registers both receivers here; releaseReceivers undoes both in onDestroy.
        registerReceiver(noisyReceiver, intentFilter);
        registerStatusBarReceiver();
    }

    protected void startProgressTimer() {
        cancelTimers();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
        }
        // Runs updateProgress on the timer's background thread, first at once and then every 250
        // ms.
        progressTimer.schedule(progressTask, 0, 250);//每250ms刷新一次进度条
    }


    public static void sendActionToAllServices(Context context, String action) {
        // Starting a service by class creates it if it is not running, so every listed class
        // receives the intent.
        String[] classNames = new String[]{BASE_SERVICE_CLASS_NAME, PLAY_SERVICE0_CLASS_NAME,
                PLAY_SERVICE1_CLASS_NAME, PLAY_SERVICE2_CLASS_NAME,
                PLAY_SERVICE3_CLASS_NAME, PLAY_SERVICE4_CLASS_NAME, PLAY_SERVICE5_CLASS_NAME};
        for (String className : classNames) {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            intent.setAction(action);
            intent.putExtra(INTENT_KEY_START_SOURCE, HANDSET_START_SOURCE);
            context.startService(intent);
        }
    }

    public void setMuted(boolean muted) {
        if (audioManager != null) {
            // Mutes the whole stream through AudioManager, not just this player; nothing happens
            // before the first bind or after release, when audioManager is null.
            audioManager.setStreamMute(streamType, muted);
        }
    }

    public void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;

        // Retries the reflective lookup in case it failed in onCreate.
        if (notifyManager == null) {
            notifyManager = getNotifyManager();
            if (notifyManager != null) {
                notifyManager.init(this, this);
            }
        }

        if (notifyManager == null) {
            return;
        }

        if (enabled) {
            String internalTitle = getCurrentTitle();
            // Picks the play or pause layout from the state; idle, preparing, buffering and error
            // get only the extra-params notification below.
            if (playState == STATE_PLAYING) {
                notifyManager.showPlay(internalTitle);
            } else if (playState == STATE_PAUSED
                    || playState == STATE_BUFFERING_PAUSED
                    || playState == STATE_COMPLETED) {
                notifyManager.showPause(getCurrentTitle());
            } else {
                FastLogUtils.d(LOG_TAG, "Other cases.");
            }
            notifyManager.showMoreParamsNotification(title, subtitle, detail);
        } else {
            notifyManager.cancelAll();
        }
    }


    public void release() {
        if (audioManager != null) {
            // Focus is given up twice, directly here and then through the helper, whose granted
            // flag is cleared first so the noisy receiver and handset intents stop acting.
            audioManager.abandonAudioFocus(null); // 释放焦点
            audioManager = null;
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.setFocusGranted(false);//释放焦点后，把焦点持有状态清空
            audioFocusHelper.abandonFocus();//abandon音频焦点
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulled, together with audioManager, so the next play from idle rebuilds focus
            // handling and the player.
            mediaPlayer = null;
        }
        playState = STATE_IDLE;
        if (playbackListener != null) {
            playbackListener.onRegOrUnregBackgroundRun(false);
        }
        cancelTimers();
    }

    // playback
    private void play() {
        // Without a source set by load nothing can be opened, and the state is left as it is.
        if (url == null) {
            FastLogUtils.e(LOG_TAG, "play:"
                    + "mUrl == null");
            FastLogUtils.print2Ide(Log.ERROR, "play:"
                    + "mUrl == null");
            return;
        }

        FastLogUtils.i(LOG_TAG, "play mPlayState=" + playState);

        // Idle means no prepared player, so focus and player are initialised and reset; completed
        // or error need only a reset. Preparing, playing, paused and buffering return below, so
        // play never interrupts them.
        if (playState == STATE_IDLE) {
            initAudioFocus();//初始化音频焦点控制器
            initMediaPlayer();
        } else if (playState == STATE_COMPLETED
                || playState == STATE_ERROR) {
            mediaPlayer.reset();
        } else {
            // IGNORE OTHER STATES
            FastLogUtils.d(LOG_TAG, "Other cases.");
            return;
        }

        openMediaPlayer();
    }

    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Reset puts even a reused player back in the idle state where setDataSource is allowed.
        mediaPlayer.reset();
        mediaPlayer.setLooping(looping);
    }

    private void openMediaPlayer() {
        if (url == null) {
            return;
        }

        try {
            // Listeners and settings are applied on every open, after any reset.
            mediaPlayer.setLooping(looping);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);

            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url), headers);
            // Returns at once; preparedListener continues the flow when preparation ends.
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync succeeds; if setDataSource throws, the state stays as
            // before and only onError is reported.
            playState = STATE_PREPARING;
            loadedDataNotified = false;
            FastLogUtils.d(LOG_TAG, "playservice openMediaPlayer STATE_PREPARING");
        } catch (IOException ex) {
            FastLogUtils.w(LOG_TAG, " openMediaPlayer IOException");
            if (null == playbackListener) {
                return;
            }
            playbackListener.onError("openMediaPlayer error ");
        } catch (Exception exception) {
            FastLogUtils.w(LOG_TAG, " openMediaPlayer err");
            if (null == playbackListener) {
                return;
            }
            playbackListener.onError("openMediaPlayer error ");
        }
    }


    /**
     * 播放或暂停
     */
    public void playOrPause() {
        // Marks focus as held before deciding, which enables the noisy receiver and handset
        // intents for this instance.
        if (audioFocusHelper != null) {
            audioFocusHelper.setFocusGranted(true);
        }
        // A press while preparing cancels the load, while playing pauses, while paused resumes,
        // and in idle, completed or error opens the source again.
        if (isPreparing()) {
            FastLogUtils.i(LOG_TAG, " audio module playOrPause:isPreparing");
            stopPlayback();
        } else if (isPlaying()) {
            FastLogUtils.i(LOG_TAG, " audio module playOrPause:isPlaying");
            pause();
        } else {
            if (isReady()) {
                FastLogUtils.i(LOG_TAG, " audio module playOrPause:isPausing");
                startPlayback();
            } else {
                FastLogUtils.i(LOG_TAG, " audio module playOrPause:else");
                play();
            }
            // onPlay is reported as soon as a resume or open is asked for, before preparation or
            // the focus request has finished.
            notifyPlayStarted();
        }
    }

    public void pause() {
        FastLogUtils.d(LOG_TAG, "pause");
        // Repeat calls return only once paused; from other states the notification, session and
        // listener calls below still run.
        if (playState == STATE_PAUSED) {
            return;
        }
        String text = "Other cases.";

        // Only playing and buffering touch the player: playing goes to paused, buffering to
        // buffering-paused.
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_PAUSED;
            if (playbackListener != null) {
                playbackListener.onRegOrUnregBackgroundRun(false);
            }
            text = " STATE_PAUSED";
        } else if (playState == STATE_BUFFERING) {
            mediaPlayer.pause();
            playState = STATE_BUFFERING_PAUSED;
            text = " STATE_BUFFERING_PAUSED";
        }
        FastLogUtils.d(LOG_TAG, text);

        String internalTitle = getCurrentTitle();
        if (notificationEnabled && notifyManager != null) {
            notifyManager.showPause(internalTitle);
        }
        // playbackTracker is created in onCreate, so pause relies on onCreate having run.
        playbackTracker.updatePlaybackState();
        cancelTimers();
        if (playbackListener != null) {
            playbackListener.onPause();
        }
    }

    private void startPlayback() {
        // Entered from preparedListener or from a resume in playOrPause.
        if (isPreparing() || isReady()) {
            FastLogUtils.d(LOG_TAG, " start");
            // If focus is refused nothing changes: the state stays preparing or paused and no
            // timer starts.
            if (audioFocusHelper.requestFocus()) {//播放前请求音频焦点
                mediaPlayer.start();
                playState = STATE_PLAYING;
                // if there is a seek operation before play, process it.
                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }

                String internalTitle = getCurrentTitle();
                if (notificationEnabled && notifyManager != null) {
                    notifyManager.showPlay(internalTitle);
                }

                playbackTracker.updateMetadata(url, getDuration());
                playbackTracker.updatePlaybackState();
                int duration = getDuration();
                // Duration in seconds, sent only when positive, e.g. 215400 ms gives 215.
                if (duration > 0) {
                    if (playbackListener != null) {
                        playbackListener.onDurationChange(duration / 1000);
                    }
                }
                startProgressTimer();
                if (playbackListener != null) {
                    // The only place that sends true; load, pause from playing, stopPlayback,
                    // completion, error and release send false.
                    playbackListener.onRegOrUnregBackgroundRun(true);
                }
            }
        } else {
            FastLogUtils.i(LOG_TAG, "start:"
                    + "!isPreparing() && !isPausing()");
        }
    }

    public void seekTo(int msec) {
        FastLogUtils.d(LOG_TAG, "seekTo mPlayState=" + playState + ",msec=" + msec);

        // Stored first so a seek asked for while not playing is kept for the next startPlayback.
        seekPosition = msec;

        if (playState == STATE_PLAYING) {
            // While playing, a non-negative target is applied at once and cleared; a negative one
            // stays pending.
            if (msec >= 0) {
                try {
                    mediaPlayer.seekTo(msec);
                    seekPosition = 0;
                } catch (IllegalStateException e) {
                    FastLogUtils.e(LOG_TAG, "seekTo error: ");
                    FastLogUtils.print2Ide(Log.ERROR, "seekTo error: ");
                    if (null != playbackListener) {
                        playbackListener.onError("seek fail dueto IllegalStateException");
                    }
                }
            }
        }
    }

    public void stopPlayback() {
        if (isIdle()) {
            FastLogUtils.i(LOG_TAG, "stop:" + "isIdle()");
            return;
        }
        FastLogUtils.d(LOG_TAG, "stop");
        // pause runs first, so the listener gets onPause and the timers stop before the player is
        // reset to idle.
        pause();
        mediaPlayer.reset();
        playState = STATE_IDLE;
        if (playbackListener != null) {
            playbackListener.onRegOrUnregBackgroundRun(false);
        }
    }

    /**
     * Unlike stopPlayback this calls MediaPlayer.stop and sends onStop; the player stays stopped,
     * and the next play from idle resets it in initMediaPlayer before use.
     */
    public void stopMediaPlayer() {
        if (isIdle()) {
            return;
        }
        if (playbackTracker != null) {
            playbackTracker.updatePlayingState();
        }
        cancelTimers();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (null != playbackListener) {
            playbackListener.onStop();
        }

        if (notificationEnabled && notifyManager != null) {
            notifyManager.cancelAll();
        }
        playState = STATE_IDLE;
    }

    /**
     * Runs on the timer thread. Sends the position in whole seconds, e.g. 12750 ms gives 12, and
     * fires onLoadedData once, at the first tick with a position above zero.
     */
    private void updateProgress() {
        FastLogUtils.d(LOG_TAG, "updateProgress "
                + "reset befire isloop= " + mediaPlayer.isLooping());
        int duration = getCurrentPosition();
        if (null != playbackListener) {
            playbackListener.onTimeUpdate(duration / 1000); // ms to s
            if (duration > 0 && !loadedDataNotified) {
                playbackListener.onLoadedData();
                loadedDataNotified = true;
            }
        }
    }

    // 切换音频通道，音频通道的含义，表示音乐文件的所属类型，包括铃声、系统声音、媒体声音等等。
    public void setStreamType(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Changing stream needs a fresh prepare. Playing: remember the position, stop, reopen and
        // resume there. Paused: remember the position and stop, so the next play resumes there.
        // Preparing: restart the load with no position. Other states only store the type for the
        // next open.
        if ("voicecall".equals(type)) {
            if (null != mediaPlayer && null != audioManager) {
                FastLogUtils.w(LOG_TAG, "voiceCall setStreamType mPlayState =" + playState);
                int position;
                if (mediaPlayer.isPlaying()) {
                    position = mediaPlayer.getCurrentPosition();
                    stopMediaPlayer();
                    streamType = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    // After stopMediaPlayer the state is idle, so play resets the player and
                    // prepares again.
                    play();
                } else if (STATE_PAUSED == playState) {
                    position = mediaPlayer.getCurrentPosition();
                    stopMediaPlayer();
                    streamType = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                } else if (STATE_PREPARING == playState) {
                    stopPlayback();
                    streamType = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    play();
                    return;
                } else {
                    streamType = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                    return;
                }
                // Picked up by startPlayback once preparation ends.
                seekPosition = position;
            }
        } else if ("music".equals(type)) {
            if (null != mediaPlayer && null != audioManager) {
                setMusicStreamType();
            }
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
        }
    }

    /**
     * Same steps as the voicecall branch of setStreamType, targeting STREAM_MUSIC.
     */
    private void setMusicStreamType() {
        int position;
        FastLogUtils.w(LOG_TAG, "music setStreamType mPlayState =" + playState
                + " mStreamType =" + streamType);
        if (mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition();
            stopMediaPlayer();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            play();
        } else if (STATE_PAUSED == playState) {
            position = mediaPlayer.getCurrentPosition();
            stopMediaPlayer();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else if (STATE_PREPARING == playState) {
            stopPlayback();
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            play();
            return;
        } else {
            streamType = AudioManager.STREAM_MUSIC;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            return;
        }
        seekPosition = position;
    }

    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        // Asks the player only when playing, paused or completed; other states report 0 rather
        // than query an unprepared player.
        if (isPlaying() || isReady() || playState == STATE_COMPLETED) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        // Gives 0 outside playing and paused, which is what updateProgress then reports.
        if (isPlaying() || isReady()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    // 设置是否循环播放
    private void setLooping(boolean isLoop) {
        FastLogUtils.d(LOG_TAG, "setLoop isloop= " + isLoop);
        // Stored so later players inherit it, and applied at once if a player exists.
        looping = isLoop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(isLoop);
        }
    }

    // 设置播放的跳转位置
    private void setSeekPosition(int position) {
        seekPosition = position;
    }

    // 设置音量
    private void setVolume(float volume) {
        // Clamped to 0..1, then scaled to the stream's step range: with 15 steps, 0.5 gives (int)
        // 7.5 = 7, and 1 gives 15 through the equality branch.
        if (volume > 1) {
            volume = 1;
        }
        if (volume < 0) {
            volume = 0;
        }

        // Nothing happens before the first bind or after release.
        if (audioManager == null) {
            return;
        }

        int position;

        if (FloatUtil.floatsEqual(volume, (float) 1)) {
            position = audioManager.getStreamMaxVolume(streamType);
        } else if (FloatUtil.floatsEqual(volume, (float) 0)) {
            position = 0;
        } else {
            position = (int) (audioManager.getStreamMaxVolume(streamType) * volume);
        }

        // streamType holds only music or voice call, so the else branch always targets
        // STREAM_VOICE_CALL.
        if (streamType == AudioManager.STREAM_MUSIC) {
            audioManager.setStreamVolume(streamType, position, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, position, 0);
        }
    }

    /**
     * 设置自定义标题和子标题时更新通知栏内容
     */
    private void updateNotificationParams() {
        // Refreshes only while notifications are on; otherwise the values wait for
        // setNotificationEnabled to show them.
        if (notificationEnabled && notifyManager != null) {
            notifyManager.showMoreParamsNotification(title, subtitle, detail);
        }
    }


    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Starts only if still preparing, so a stop or cancel during preparation, which sets
            // idle, keeps the sound from starting.
            if (isPreparing()) {
                FastLogUtils.d(LOG_TAG, "onPrepared begin start");
                startPlayback();
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
            // Code -38 and MEDIA_ERROR_SYSTEM are swallowed, leaving state and listener untouched.
            if (what == -38 || what == MediaPlayer.MEDIA_ERROR_SYSTEM) {
                // these error codes are ignored
            } else {
                FastLogUtils.w(LOG_TAG, " onError ——> STATE_ERROR ———— " + "what："
                        + what + ", extra: " + extra);
                playState = STATE_ERROR;
                if (null != playbackListener) {
                    playbackListener.onError(what, extra);
                    playbackListener.onRegOrUnregBackgroundRun(false);
                }
            }
            // Returning true marks the error handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }
    };

    private void notifyPlayStarted() {
        if (null != playbackListener) {
            playbackListener.onPlay();
        }
    }


    // status bar ui
    private void handleNext() {
        FastLogUtils.i(LOG_TAG, " next event form notification ");
        // Stops first, then leaves choosing and loading the next item to the listener.
        stopPlayback();
        if (playbackListener != null) {
            playbackListener.onNext();
        }
    }

    private String getCurrentTitle() {
        // The app id from AudioSession, not the title field, is the notification's main text;
        // title goes through showMoreParamsNotification.
        return AudioSession.getInstance().getAppId();
    }


    private static INotifyManager getNotifyManager() {
        try {
            // Looked up by name and a static getInstance; any failure or wrong type yields null,
            // which callers check.
            Object obj = Class.forName(NOTIFY_MANAGER_CLASS_NAME).getMethod(GET_INSTANCE_METHOD_NAME).invoke(null);
            if (obj instanceof INotifyManager) {
                return (INotifyManager) obj;
            }
        } catch (Throwable e) {
            FastLogUtils.w(LOG_TAG, "getAudioNotifyManager exception");
        }

        return null;
    }
}
