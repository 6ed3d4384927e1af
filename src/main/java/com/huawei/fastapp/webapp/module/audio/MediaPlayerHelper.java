/*
 * Wraps an Android MediaPlayer in a PlayState state machine and reports each transition to an
 * AudioListener, a MediaSessionManager and, when one loads, a notification manager. Playback
 * follows setSource, then play, playOrPause or resume, which open the player and prepare it
 * asynchronously. The prepared callback then calls startPlayback, which takes audio focus, starts
 * the player, applies any pending seek and starts a 250 ms progress timer. Pause, stop, completion
 * and release cancel that timer, and stop and release also reset the player. The Context
 * constructor also loads a notification manager by reflection and registers a receiver for
 * status-bar actions, and handleAction maps action strings to pause, previous, next and cancel.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.app.Service;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.module.audio.AudioSession;
import com.huawei.fastapp.api.module.audio.service.INotifyManager;
import com.huawei.fastapp.api.module.audio.service.PlayerStatus;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerHelper
        implements MediaPlayer.OnCompletionListener, PlayerStatus {
    /**
     * Maps each launcher process name to its own broadcast action, so a receiver only listens for
     * its own process; process names not in the map fall back to the base action in
     * registerActionReceiver.
     */
    private static final Map<String, String> ACTION_STATUS_MAP = new HashMap<>();

    static {
        ACTION_STATUS_MAP.put(ProcessUtils.LAUNCHER_0, "fastapp.module.audio.STATUS_BAR_ACTIONS0");
        ACTION_STATUS_MAP.put(ProcessUtils.LAUNCHER_1, "fastapp.module.audio.STATUS_BAR_ACTIONS1");
        ACTION_STATUS_MAP.put(ProcessUtils.LAUNCHER_2, "fastapp.module.audio.STATUS_BAR_ACTIONS2");
        ACTION_STATUS_MAP.put(ProcessUtils.LAUNCHER_3, "fastapp.module.audio.STATUS_BAR_ACTIONS3");
        ACTION_STATUS_MAP.put(ProcessUtils.LAUNCHER_4, "fastapp.module.audio.STATUS_BAR_ACTIONS4");
        ACTION_STATUS_MAP.put(ProcessUtils.LAUNCHER_5, "fastapp.module.audio.STATUS_BAR_ACTIONS5");
    }

    private static final String TAG = "MediaPlayerHelper";
    private static final String NOTIFY_MANAGER_CLASS = "com.huawei.fastapp.api.module.service.NotifyManager";
    private static final String GET_INSTANCE_METHOD = "getInstance";

    /**
     * These codes are passed to AudioListener.onError. errorListener maps MediaPlayer error codes
     * onto them, and any code it does not match becomes ERROR_UNKNOWN.
     */
    private static final int ERROR_PLAYBACK = 10001;
    private static final int ERROR_TIMEOUT = 10002;
    private static final int ERROR_IO = 10003;
    private static final int ERROR_SERVER = 10004;
    private static final int ERROR_UNKNOWN = -1;

    /**
     * Static, so it applies to every helper in the process. When true, startPlayback starts
     * without asking for audio focus, and initAudioFocus creates no focus manager for helpers
     * built while it is set.
     */
    private static boolean globalMute = false;

    private MediaPlayer mediaPlayer = null;
    private android.media.AudioManager audioManager = null;
    private AudioFocusManager audioFocusListener = null;
    private int streamType = android.media.AudioManager.STREAM_MUSIC;
    /**
     * Tracked by this class rather than read back from MediaPlayer. It moves from IDLE to
     * PREPARING to PLAYING, back and forth between PLAYING and PAUSED, and on to COMPLETED; stop,
     * release and setSource return it to IDLE.
     */
    private PlayState playState = PlayState.STATE_IDLE;

    /**
     * Reset to false by openMediaPlayer and set once updateProgress sees a positive position, so
     * onLoadedData and the second onPlay fire at most once per preparation.
     */
    private boolean prepared = false;
    private boolean loop = false;
    private boolean autoPlay = false;

    /**
     * Pending seek in milliseconds, applied and cleared by startPlayback after the player starts;
     * 0 means there is no pending seek.
     */
    private int seekPosition;
    /**
     * Latest buffered percentage, 0 to 100, from bufferingListener; used by getBufferedPosition.
     */
    private int bufferPercent = 0;

    // notification param
    private String coverUrl;
    private String title = "";
    private String artist = "";
    private String album = "";
    private INotifyManager notifyManager;

    private WXSDKInstance instance;
    private String url;
    private Context context;
    private StatusBarReceiver actionReceiver;
    private AudioListener listener;
    private MediaSessionManager mediaSessionManager;
    private Timer progressTimer;
    private TimerTask timerTask;

    private float volume = 1.0f;

    /**
     * Script-side constructor. It creates no notification manager and no action receiver, so
     * notification calls are skipped and state changes reach only the listener and the media
     * session.
     */
    MediaPlayerHelper(WXSDKInstance instance, AudioListener listener) {
        this.instance = instance;
        context = instance.getContext();
        this.listener = listener;
        createMediaPlayer();

        initAudioFocus();

        mediaSessionManager = new MediaSessionManager(context, this);
    }

    /**
     * Service-side constructor. It starts with no listener until setListener is called, and
     * instance stays null until setInstance.
     */
    public MediaPlayerHelper(Context context) {
        this.context = context;
        listener = null;
        createMediaPlayer();
        initAudioFocus();
        initNotifyManager();
        registerActionReceiver();
        mediaSessionManager = new MediaSessionManager(context, this);
    }

    private void registerActionReceiver() {
        // Broadcasters must hold this package-scoped permission for their intents to reach the
        // receiver.
        String permission = context.getPackageName() + ".permissions.AUDIO_RECV_BROADCAST";
        String processName = ProcessUtils.getCurrentProcessName(context);
        actionReceiver = new StatusBarReceiver(ProcessUtils.getCurrentProcessName(context));
        IntentFilter actionFilter = new IntentFilter();

        String actionStatus = ACTION_STATUS_MAP.get(processName);
        actionFilter.addAction(null == actionStatus
            ? "fastapp.module.audio.STATUS_BAR_ACTIONS" : actionStatus);
        // With a null scheduler, onReceive runs on the main thread.
        context.registerReceiver(actionReceiver, actionFilter, permission, null);
    }

    public static void setGlobalMute(boolean isMute) {
        globalMute = isMute;
    }

    private void updateNotification() {
        if (null != notifyManager) {
            // The subtitle joins artist and album with a space, so artist X and album Y give X Y;
            // while both are still empty it is a single space.
            notifyManager.showMoreParamsNotification(title, artist + " " + album, coverUrl);
        }
    }

    private void startPlayback() {
        // Only a preparing player (first start) or a paused one (resume) may be started; any other
        // state leaves the player untouched.
        if (!isPreparing() && !isReady()) {
            FastLogUtils.i(TAG, "start play media failed, not in prepare or pausing state");
            return;
        }
        FastLogUtils.d(TAG, " start");
        // Without global mute, playback starts only when focus is granted. If focus is refused or
        // no focus manager exists, the method returns with the state unchanged, and no
        // notification, listener, seek or timer work happens.
        if (!globalMute) {
            if (null != audioFocusListener && audioFocusListener.requestFocus()) {
                mediaPlayer.start();
                playState = PlayState.STATE_PLAYING;
            } else {
                return;
            }
        } else {
            mediaPlayer.start();
            playState = PlayState.STATE_PLAYING;
        }

        if (notifyManager != null) {
            notifyManager.showPlay(getAudioTitle());
        }

        updateNotification();

        if (listener != null) {
            listener.onStart();
        }
        // A seek requested before playback began is applied only now, because seekTo forwards a
        // position to the player only in the PLAYING state.
        if (seekPosition != 0) {
            mediaPlayer.seekTo(seekPosition);
            seekPosition = 0;
        }
        mediaSessionManager.updateMetadata(url, getDuration());
        mediaSessionManager.updatePlaybackState();
        // Reported in whole seconds, so 185000 ms becomes 185; a duration of 0 or less is not
        // reported.
        int duration = getDuration();
        if (duration > 0 && listener != null) {
            listener.onDurationChange(duration / 1000);
        }
        startProgressTimer();
    }

    private void unregisterActionReceiver() {
        if (null != actionReceiver) {
            context.unregisterReceiver(actionReceiver);
        }
    }

    private void updateProgress() {
        // Runs on the progress Timer's own thread every 250 ms, so listener callbacks from here
        // arrive off the main thread.
        int currentPosition = getCurrentPosition();

        if (listener != null) {
            // Whole seconds with the remainder dropped, so 61500 ms is reported as 61.
            listener.onProgress(currentPosition / 1000);
        }
        // The first positive position after preparing is treated as proof that audio is really
        // advancing.
        if ((currentPosition > 0) && !prepared) {
            if (listener != null) {
                listener.onLoadedData();
                listener.onPlay();
            }
            prepared = true;
        }
    }

    private String getAudioTitle() {
        // The notification title comes from the current AudioSession app id, not from the title
        // field.
        return AudioSession.getInstance().getAppId();
    }

    private static INotifyManager getNotifyManager() {
        try {
            // The class is loaded by name and its static getInstance is called. Any throwable,
            // such as a missing class, is logged and yields null, and so does an object of another
            // type.
            Object object = Class.forName(NOTIFY_MANAGER_CLASS)
                    .getMethod(GET_INSTANCE_METHOD).invoke(null);
            if (object instanceof INotifyManager) {
                return (INotifyManager) object;
            }
        } catch (Throwable throwable) {
            FastLogUtils.w(TAG, "getAudioNotifyManager exception");
        }
        return null;
    }

    private void initAudioFocus() {
        if (null == audioManager) {
            // The focus manager is created and focus is requested once, at construction;
            // startPlayback asks again through requestFocus before each start.
            if (context.getSystemService(Context.AUDIO_SERVICE) instanceof android.media.AudioManager) {
                audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (!globalMute && null != audioManager) {
                audioFocusListener = new AudioFocusManager(this, audioManager);
                audioManager.requestAudioFocus(audioFocusListener, streamType,
                    android.media.AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
    }

    private void initNotifyManager() {
        notifyManager = getNotifyManager();
        if (notifyManager != null) {
            // init needs a Service, so with any other Context the manager is kept but never
            // initialised.
            if (context instanceof Service) {
                notifyManager.init((Service) context, this);
            }
        }
    }

    private boolean isIdle() {
        return playState == PlayState.STATE_IDLE;
    }

    private void openMediaPlayer() {
        // Does nothing without a source, or after release has cleared the player.
        if (null == url || null == mediaPlayer) {
            return;
        }
        try {
            // Looping and every callback are applied on each open, so earlier settings such as
            // setLoop carry over to each new source.
            mediaPlayer.setLooping(loop);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnInfoListener(infoListener);

            // MediaPlayer accepts setDataSource only in its idle state, which is why play and
            // setSource reset the player first; an IOException here is reported as ERROR_IO.
            mediaPlayer.setDataSource(context, Uri.parse(url));

            try {
                // Preparation is asynchronous: the state becomes PREPARING, and preparedListener
                // later calls startPlayback. If prepareAsync throws, ERROR_PLAYBACK is reported
                // and the state is left as it was.
                mediaPlayer.prepareAsync();
                playState = PlayState.STATE_PREPARING;
                prepared = false;
                FastLogUtils.d(TAG, "playService openMediaPlayer STATE_PREPARING");
            } catch (Exception e) {
                Log.w(TAG, " openMediaPlayer err:" + e.toString());
                if (listener != null) {
                    listener.onError(ERROR_PLAYBACK, "openMediaPlayer error:" + e.toString());
                }
            }
        } catch (IOException e) {
            Log.w(TAG, " openMediaPlayer IOException");
            if (listener != null) {
                listener.onError(ERROR_IO, "openMediaPlayer error:" + e.toString());
            }
        } catch (Exception e) {
            Log.w(TAG, " openMediaPlayer err:" + e.toString());
            if (listener != null) {
                listener.onError(ERROR_PLAYBACK, "openMediaPlayer error:" + e.toString());
            }
        }
    }

    private String resolveSource(String source) {
        // An empty or null source resolves to null, which makes play a no-op. Local paths are
        // turned into file paths through the current instance, and a failed translation is printed
        // through print2Ide and also gives null.
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        String uri = source;
        if (FileUriUtils.isLocalPath(uri)) {
            uri = FileUriUtils.transformToPath(instance, uri);
            if (uri == null) {
                FastLogUtils.print2Ide(Log.ERROR,
                    "Set src error, cannot get resource! Src : " + source);
                return null;
            }
            FastLogUtils.d(TAG, "local file path after parse:" + uri);
        }
        return uri;
    }

    private void play() {
        if (url == null) {
            FastLogUtils.e(TAG, "play:mUrl == null");
            return;
        } else {
            FastLogUtils.i(TAG, "play mPlayState=" + playState);
        }

        // A player that is already playing is not reopened.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            FastLogUtils.e(TAG, "play: Wrong state, mPlayer is playing");
            return;
        }
        // COMPLETED and ERROR players are reset so setDataSource can run again; PREPARING, PAUSED
        // and other non-idle states end the call without opening.
        if (playState != PlayState.STATE_IDLE) {
            if (playState == PlayState.STATE_COMPLETED || playState == PlayState.STATE_ERROR) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
            } else {
                FastLogUtils.d(TAG, "Unknown mPlayState");
                return;
            }
        }
        openMediaPlayer();
    }

    /**
     * Acts by state: a preparing player is stopped, a playing one paused, and a paused one resumed
     * through startPlayback. An idle, completed or errored player is opened anew with an immediate
     * onPlay, and updateProgress may send onPlay again once audio advances.
     */
    public void playOrPause() {
        if (isPreparing()) {
            FastLogUtils.i(TAG, " audio module playOrPause:isPreparing");
            stopPlayback();
        } else if (isPlaying()) {
            FastLogUtils.i(TAG, " audio module playOrPause:isPlaying");
            pause();
        } else if (isReady()) {
            FastLogUtils.i(TAG, " audio module playOrPause:isPausing");
            startPlayback();
        } else {
            FastLogUtils.i(TAG, " audio module playOrPause:else");
            play();
            if (null != listener) {
                listener.onPlay();
            }
        }
    }

    /**
     * The four media action strings map to pause, previous, next, and a stop followed by a full
     * release; any other action is ignored.
     */
    void handleAction(String action) {
        switch (action) {
            case "fastapp.module.audio.ACTION_MEDIA_PAUSE":
                FastLogUtils.i(TAG, " onStartCommand Pause");
                pause();
                break;
            case "fastapp.module.audio.ACTION_MEDIA_PREVIOUS":
                playPrevious();
                break;
            case "fastapp.module.audio.ACTION_MEDIA_NEXT":
                playNext();
                break;
            case "fastapp.module.audio.ACTION_MEDIA_CANCEL":
                stopPlayback();
                release();
                break;
            default:
                break;
        }
    }

    public void cancelNotification() {
        if (notifyManager != null) {
            notifyManager.cancelAll();
        }
    }

    public void release() {
        // Goes further than stopPlayback: it also abandons audio focus and frees the MediaPlayer,
        // after which openMediaPlayer does nothing because the player is null.
        unregisterActionReceiver();

        if (null != audioManager) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
            audioFocusListener = null;
        }

        playState = PlayState.STATE_IDLE;
        cancelTimers();

        if (null != mediaPlayer) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The listener hears onStop one last time and is then dropped, so later events reach no
        // script callbacks.
        if (null != listener) {
            listener.onStop();
        }
        listener = null;
    }

    boolean isSameSource(String src) {
        // Both sides go through resolveSource, so src is compared after local-path translation;
        // with no source set the answer is false.
        if (null != url && url.equals(resolveSource(src))) {
            return true;
        }
        return false;
    }

    /**
     * msec is treated as seconds, so 30 reaches the player as 30000 ms. The seek runs only while
     * playing with a non-negative value. Otherwise the value waits in seekPosition, in
     * milliseconds like setSeekPosition's, for startPlayback.
     */
    public void seekTo(int msec) {
        FastLogUtils.d(TAG, "seekTo mPlayState=" + playState + ",msec=" + msec);
        seekPosition = msec * 1000;
        if (playState == PlayState.STATE_PLAYING && msec >= 0) {
            try {
                if (listener != null) {
                    // The listener sees onBuffering before the seek and onSeekComplete after it,
                    // through seekCompleteListener.
                    listener.onBuffering();
                }
                mediaPlayer.seekTo(msec * 1000);
                seekPosition = 0;
            } catch (IllegalStateException e) {
                FastLogUtils.e(TAG, "seekTo error: ");
                if (listener != null) {
                    listener.onError(ERROR_PLAYBACK, "seek fail due to IllegalStateException");
                }
            }
        }
    }

    /**
     * Seeks to a position given in milliseconds (seekTo takes seconds).
     */
    public void seekToMillis(int millis) {
        // Integer division drops the sub-second part, so 2750 ms seeks to 2 s.
        seekTo(millis / 1000);
    }

    /**
     * Each metadata setter refreshes the notification at once; without a notification manager,
     * only the field changes.
     */
    public void setArtist(String artist) {
        this.artist = artist;
        updateNotification();
    }

    void setAutoPlay(boolean isAutoPlay) {
        FastLogUtils.d(TAG, "setAutoPlay = " + isAutoPlay);
        autoPlay = isAutoPlay;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        updateNotification();
    }

    public void setAlbum(String album) {
        this.album = album;
        updateNotification();
    }

    public void setInstance(WXSDKInstance instance) {
        this.instance = instance;
    }

    public void setListener(AudioListener listener) {
        this.listener = listener;
    }

    void setLoop(boolean isLoop) {
        FastLogUtils.d(TAG, "setLoop isLoop= " + isLoop);
        loop = isLoop;
        // Applied to the current player at once and kept in loop for the next openMediaPlayer.
        mediaPlayer.setLooping(isLoop);
    }

    void setMute(boolean setMute) {
        if (null != audioManager) {
            // Mutes the whole stream type through AudioManager, so other audio on that stream is
            // muted too. Nothing happens once release has cleared audioManager.
            audioManager.setStreamMute(this.streamType, setMute);
        }
    }

    public void setSeekPosition(int positionSecond) {
        // Stored unchanged and later passed to MediaPlayer.seekTo, which takes milliseconds.
        seekPosition = positionSecond;
    }

    public void setTitle(String title) {
        this.title = title;
        updateNotification();
    }

    public void setSource(String src) {
        // A source that fails to resolve leaves url null. The player is reset to IDLE so that the
        // next play can set a new data source.
        url = resolveSource(src);
        mediaPlayer.reset();
        playState = PlayState.STATE_IDLE;
    }

    void setVolume(float volume) {
        // Clamped to the 0 to 1 range and applied to both channels, so 1.5 becomes 1 and -0.2
        // becomes 0.
        if (volume > 1) {
            volume = 1;
        }
        if (volume < 0) {
            volume = 0;
        }
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public boolean isReady() {
        return playState == PlayState.STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return playState == PlayState.STATE_PLAYING;
    }

    public void startProgressTimer() {
        // No timer is restarted after completion, so no progress follows the final onProgress sent
        // by onCompletion.
        if (playState == PlayState.STATE_COMPLETED) {
            FastLogUtils.d(TAG, "do not need start timer, media play completed");
            return;
        }
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are cancelled here and
        // rebuilt below. After cancelTimers both fields are null, and fresh ones are always
        // created.
        cancelTimers();
        if (null == progressTimer) {
            progressTimer = new Timer();
        }
        if (null == timerTask) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    updateProgress();
                }
            };
        }
        // The first tick runs immediately, then one follows every 250 ms on the Timer's own
        // thread.
        progressTimer.schedule(timerTask, 0, 250);
    }

    public void stopPlayback() {
        // Stopping an idle player does nothing and sends no onStop.
        if (isIdle()) {
            FastLogUtils.i(TAG, "stop:isIdle()");
            return;
        }
        FastLogUtils.d(TAG, "stop called");

        if (null != mediaSessionManager) {
            mediaSessionManager.updatePlayingState();
        }
        cancelTimers();
        if (listener != null) {
            listener.onStop();
        }
        if (null != notifyManager) {
            notifyManager.cancelAll();
        }
        // stop followed by reset returns the player to its idle state, so setDataSource can be
        // called again.
        mediaPlayer.stop();
        mediaPlayer.reset();
        playState = PlayState.STATE_IDLE;
    }

    public void cancelTimers() {
        // Each field is cancelled and cleared only if it is set, so repeated calls do nothing
        // further.
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The helper only stops playback here; choosing and loading the next source is left to the
     * handler of onNext, and the same holds for onPrev.
     */
    public void playNext() {
        FastLogUtils.i(TAG, " next event form notification ");
        stopPlayback();
        if (null != listener) {
            listener.onNext();
        }
    }

    public void playPrevious() {
        FastLogUtils.i(TAG, " previous event form notification ");
        stopPlayback();
        if (null != listener) {
            listener.onPrev();
        }
    }

    public int getBufferedPosition() {
        // Derived from the last buffered percentage, so a 200000 ms duration at 45 percent gives
        // 90000 ms; the result is 0 while the duration is 0.
        return (int) (getDuration() * bufferPercent * 0.01);
    }

    public int getCurrentPosition() {
        // Returns 0 outside the playing and paused states, and the progress timer reports that 0
        // in those states.
        if (!isPlaying() && !isReady()) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            // Also answers after completion, which lets onCompletion report the full length as its
            // final progress.
            if ((isPlaying() || isReady()) || (playState == PlayState.STATE_COMPLETED)) {
                return mediaPlayer.getDuration();
            } else {
                return 0;
            }
        }
        return 0;
    }

    private MediaPlayer.OnErrorListener errorListener = (MediaPlayer mediaPlayer, int what, int extra) -> {
        // These two codes are absorbed: the call returns true without changing state or reporting
        // anything.
        if ((what == -38) || (what == Integer.MIN_VALUE)) {
            return true;
        }
        Log.w(TAG, "OnError - Error code: " + what + " Extra code: " + extra);
        // ERROR lets play reset the player for a retry.
        playState = PlayState.STATE_ERROR;
        if (listener == null) {
            return true;
        }
        switch (what) {
            case 100:// 服务器崩溃
                listener.onError(ERROR_TIMEOUT, "MEDIA_ERROR_SERVER_DIED");
                break;
            case -110: // 超时
                listener.onError(ERROR_TIMEOUT, "MEDIA_ERROR_TIMED_OUT");
                break;
            case -1004: // IO错误
                listener.onError(ERROR_IO, "MEDIA_ERROR_IO");
                break;
            case -1007: // 不合法的音频比特流
                listener.onError(ERROR_SERVER, "MEDIA_ERROR_IO");
                break;
            case -1010: // 不支持
                listener.onError(ERROR_SERVER, "MEDIA_ERROR_UNSUPPORTED");
                break;
            case 200: // 播放流媒体时发生的错误
                listener.onError(ERROR_PLAYBACK, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            default: // 未知异常
                listener.onError(ERROR_UNKNOWN, "MEDIA_ERROR_UNKNOWN");
                break;
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    };

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        FastLogUtils.d(TAG, "MediaPlayerHelper onCompletion callback");
        // Not reached while looping, because MediaPlayer restarts instead of completing. onEnded
        // comes before the final progress, which is the full duration in seconds because
        // getDuration still answers in COMPLETED.
        playState = PlayState.STATE_COMPLETED;
        if (null != listener) {
            listener.onEnded();
            listener.onProgress(getDuration() / 1000);
        }
        if (notifyManager != null) {
            notifyManager.cancelAll();
        }
        cancelTimers();
    }

    private MediaPlayer.OnPreparedListener preparedListener = (MediaPlayer mp) -> {
        // Starts only if the state is still PREPARING; a pause or stop during preparation has
        // already moved it to IDLE, so a late prepared event is ignored.
        if (isPreparing()) {
            FastLogUtils.d(TAG, "onPrepared begin start");
            startPlayback();
        }
    };
    private MediaPlayer.OnInfoListener infoListener = (MediaPlayer player, int extra, int extra2) -> {
        switch (extra) {
            // Buffering start sends onReset and pauses. When buffering ends, playOrPause finds
            // PAUSED and resumes through startPlayback.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (listener != null) {
                    listener.onReset();
                }
                pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                playOrPause();
                break;
            default:
                FastLogUtils.d(TAG, "onInfo: " + extra);
        }
        return false;
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = (MediaPlayer mp) -> {
        if (listener != null) {
            listener.onSeekComplete();
        }
    };
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = (MediaPlayer mp, int percent) -> {
        bufferPercent = percent;
    };

    /**
     * ERROR is set only by errorListener, and COMPLETED only by onCompletion.
     */
    enum PlayState {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_COMPLETED
    }

    float getVolume() {
        return volume;
    }

    boolean isAutoPlay() {
        return autoPlay;
    }

    boolean isPreparing() {
        return playState == PlayState.STATE_PREPARING;
    }

    public void pause() {
        FastLogUtils.d(TAG, "pause");
        // From PLAYING it pauses, stops the timer and updates the session, listener and
        // notification. From PREPARING it abandons preparation by stopping and resetting to IDLE,
        // with no listener call. Any other state is only logged.
        if (playState == PlayState.STATE_PAUSED) {
            return;
        } else if (playState == PlayState.STATE_PLAYING) {
            FastLogUtils.d(TAG, "State from playing to pause");
            mediaPlayer.pause();
            playState = PlayState.STATE_PAUSED;
            mediaSessionManager.updatePlaybackState();
            cancelTimers();
            if (listener != null) {
                listener.onPause();
            }
            if (notifyManager != null) {
                notifyManager.showPause(getAudioTitle());
            }
        } else {
            FastLogUtils.d(TAG, "Unknown mPlayState");
            if (playState == PlayState.STATE_PREPARING) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                playState = PlayState.STATE_IDLE;
            } else {
                FastLogUtils.e("Pause called, but state is wrong. State:" + playState);
            }
        }
    }

    public void resume() {
        // Like playOrPause but never pauses: a playing player is left alone and a paused one
        // restarts. Any other state goes through play, and onPlay is sent even when play returns
        // early, for example while PREPARING.
        if (isPlaying()) {
            return;
        }
        if (isReady()) {
            startPlayback();
        } else {
            play();
            if (listener != null) {
                listener.onPlay();
            }
        }
    }
}
