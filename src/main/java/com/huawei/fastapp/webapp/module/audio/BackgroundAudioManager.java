package com.huawei.fastapp.webapp.module.audio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.audio.AudioSession;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.FloatBallManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudio;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService0;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService1;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService2;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService3;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService4;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService5;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Module to access BackgroundAudioManager interface methods.
 */
public class BackgroundAudioManager extends WXSDKEngine.DestroyableModule implements FloatBallManager.BackgroundHost {
    private static final String TAG = "BackgroundAudioManager";

    private static final String TAG_SRC = "src";
    private static final String TAG_SEEK = "seek";
    private static final String TAG_START_TIME = "startTime";
    private static final String TAG_TITLE = "title";
    private static final String TAG_COVER_IMG_URL = "coverImgUrl";
    private static final String TAG_EPNAME = "epName";
    private static final String TAG_SINGER = "singer";

    /**
     * Maps a launcher process name to the service class that process binds, so each listed process
     * uses its own service class. Any other process falls back to BackgroundAudio.
     */
    private static final Map<String, Class<?>> PROCESS_MAP = new HashMap<>();
    private String src = null;
    private int startTime = 0;
    private String title = null;
    private String epName = null;
    private String singer = null;
    private String coverUrl = null;
    private FloatBallManager mFloatBallManager;

    static {
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_0, BackgroundAudioService0.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_1, BackgroundAudioService1.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_2, BackgroundAudioService2.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_3, BackgroundAudioService3.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_4, BackgroundAudioService4.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_5, BackgroundAudioService5.class);
    }

    private Intent mServiceIntent;

    private ServiceConnection conn = null;
    private BackgroundAudio.AudioBinder audioBinder = null;
    private AudioListener listener = null;

    private void bindBackgroundService() {
        if (conn == null) {
            // Created once and reused across repeated bind calls. Only unBindAudioService and
            // clearData reset it, so the next bind then creates a fresh connection.
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    FastLogUtils.d(TAG, "bindAudioService: onServiceConnected iBinder|" + iBinder.toString());
                    // Only an AudioBinder is accepted. Any other binder leaves audioBinder null,
                    // and every player call stays a no-op.
                    if (iBinder instanceof BackgroundAudio.AudioBinder) {
                        audioBinder = (BackgroundAudio.AudioBinder) iBinder;
                        FastLogUtils.d(TAG, "onServiceConnected: bind data after connect");
                        // Binding is asynchronous, so values set before this point are only
                        // cached. This call pushes them to the service.
                        bindDataAfterConnected();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    FastLogUtils.i(TAG, "onServiceDisconnected");
                    audioBinder = null;
                    // The listener is dropped too. Until getBackgroundAudioManager or an
                    // onBackgroundAudio method creates a new one, the on and off registration
                    // methods do nothing.
                    listener = null;
                }
            };
        }

        FastLogUtils.d(TAG, "bindBackgroundService: begin bind service");
        // Binding happens only for a FastSdkInstance. For any other instance audioBinder stays
        // null and playback calls are ignored.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
            String hotProcess = ProcessUtils.getCurrentProcessName(mWXSDKInstance.getContext().getApplicationContext());
            Class<?> hotServiceClazz = PROCESS_MAP.get(hotProcess);

            if (hotServiceClazz == null) {
                hotServiceClazz = BackgroundAudio.class;
            }

            final Intent intent = new Intent(mWXSDKInstance.getContext().getApplicationContext(), hotServiceClazz);
            AudioSession.getInstance().parseLoaderInfo(instance);
            // Starting the service before binding keeps it running after unbindService. That is
            // why unBindAudioService also calls stopService.
            mWXSDKInstance.getContext().startService(intent);
            boolean binded = mWXSDKInstance.getContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
            // Kept so unBindAudioService can stop the same service that was started here.
            mServiceIntent = intent;
            FastLogUtils.i(TAG, "onServiceConnection: " + binded);
        }
    }

    /**
     * Replays the cached state onto a newly connected binder. Listener may still be null here if
     * none was created before connecting.
     */
    private void bindDataAfterConnected() {
        if (audioBinder != null) {
            audioBinder.setListener(listener);
            audioBinder.setInstance(mWXSDKInstance);
            audioBinder.setStopListener(new BackgroundAudio.PlaybackCancelListener() {
                @Override
                public void onCancelled() {
                    // When playback is cancelled on the service side, the service is unbound and
                    // stopped through the same path as destroy.
                    unBindAudioService();
                }
            });
            audioBinder.seekToSeconds(startTime);
            audioBinder.setTitle(singer);
            audioBinder.setCover(title);
            audioBinder.setArtist(coverUrl);
            audioBinder.setAlbum(epName);
            // Playback starts on connect only when a source was set earlier. With a null or empty
            // src the binder is set up but stays silent.
            if (!TextUtils.isEmpty(src)) {
                audioBinder.playSource(src);
            }
        }

    }

    /**
     * Resets every cached value to its initial state. mFloatBallManager is cleared here, so
     * unBindAudioService must run first to hide it.
     */
    private void clearData() {
        audioBinder = null;
        listener = null;
        conn = null;
        src = null;
        startTime = 0;
        mFloatBallManager = null;
        title = null;
        coverUrl = null;
        epName = null;
        singer = null;
    }

    /**
     * Initializes the single page floatball manager.
     */
    private void initSinglePageFloatBall() {
        // Created at most once per module lifetime, until clearData resets it.
        if (mFloatBallManager != null) {
            return;
        }

        // Needs an Activity context. With any other context, or if the constructor throws,
        // mFloatBallManager stays null and callers must allow for that.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            try {
                mFloatBallManager = new FloatBallManager(mWXSDKInstance.getContext(), this);
            } catch (Exception e) {
                FastLogUtils.e(TAG, "Get an exception = " + e.toString());
            }
        }
    }

    /**
     * stop the background audio
     */
    private void unBindAudioService() {
        // The conn check makes repeated calls harmless. Listener and cached metadata are kept, so
        // a later bind replays them.
        if (conn != null) {
            FastLogUtils.d(TAG, "unBindAudioService.");
            if (mFloatBallManager != null) {
                mFloatBallManager.hide();
            }
            mWXSDKInstance.getContext().unbindService(conn);
            mWXSDKInstance.getContext().stopService(mServiceIntent);
            audioBinder = null;
            conn = null;
        }
    }

    @JSMethod(uiThread = false)
    public void coverImgUrl(JSONObject config) {
        // A missing key clears the cached value to null rather than keeping the old one.
        // setEpName, setSinger, setTitle and setSrc behave the same way.
        String url = null;
        if (config.containsKey(TAG_COVER_IMG_URL)) {
            url = config.getString(TAG_COVER_IMG_URL);
        }
        coverUrl = url;
        if (audioBinder != null) {
            audioBinder.setArtist(url);
        }
    }

    @Override
    public void destroy() {
        // Only unbinds. Cached data is cleared only in onActivityDestroy.
        unBindAudioService();
    }

    /**
     * create and initialize a BackgroundAudioManager
     */
    @JSMethod(uiThread = false)
    public void getBackgroundAudioManager() {
        // Binding completes later, so audioBinder is usually still null right after this call
        // returns.
        bindBackgroundService();
        if (listener == null) {
            listener = new AudioListener();
        }
        initSinglePageFloatBall();
        // Receives null when no float ball could be created.
        listener.setMediaSession(mFloatBallManager);
    }

    /**
     * get the backgroundAudio state
     */
    @JSMethod(uiThread = false)
    public void getBackgroundAudioPlayerState(JSCallback callback) {
        // Also fails in the window between binding and onServiceConnected.
        if (audioBinder == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Media player is not init, cannot get state"));
            }
            return;
        }
        JSONObject object = new JSONObject();
        object.put("duration", audioBinder.getBufferedPosition());
        // Integer division drops the remainder. For example, 45999 reports 45.
        object.put("currentPosition", audioBinder.getPosition() / 1000);
        object.put("status", audioBinder.isPrepared()
                ? 0
                : (audioBinder.getPosition() > 0) ? 1 : 2);
        object.put("downloadPercent", audioBinder.getDuration());
        object.put("dataUrl", src);
        if (callback != null) {
            callback.invoke(Result.builder().success(object));
        }
    }

    /**
     * get background audio buffered position
     *
     * @param param background audio index of buffered
     * @return background audio buffered percent
     */
    @JSMethod(uiThread = false)
    public int getBuffered(JSONObject param) {
        // Returns 0 until the service is connected. The param argument is not read.
        if (audioBinder != null) {
            return audioBinder.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * get current background audio  play time
     *
     * @param param current index of audio
     * @return the current play time of audio
     */
    @JSMethod(uiThread = false)
    public int getCurrentTime(JSONObject param) {
        // Returns 0 until the service is connected. The param argument is not read.
        if (audioBinder != null) {
            return audioBinder.getPosition();
        } else {
            return 0;
        }
    }

    @JSMethod(uiThread = false)
    public int getDuration() {
        if (audioBinder != null) {
            return audioBinder.getBufferedPosition();
        } else {
            return 0;
        }
    }

    /**
     * get the state of the player,<br>
     * true if the player is pause, else if the player is playing
     *
     * @param param current index of audio
     * @return true or false, false means player is playing
     */
    @JSMethod(uiThread = false)
    public boolean getPaused(JSONObject param) {
        // Returns false until the service is connected.
        if (audioBinder != null) {
            return audioBinder.isPrepared();
        } else {
            return false;
        }
    }

    @Override
    public String getTitle() {
        // Never returns null. Returns an empty string when no title has been set.
        return title != null ? title : "";
    }

    /**
     * A listener to be called when the playcanplay event is fired.
     *
     * @param config    the JSONObject data
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offCanplay(JSONObject config, JSCallback jsCallback) {
        // With no listener, the method returns without invoking jsCallback. When a listener
        // exists, the callback fires before the stored one is cleared. Only one callback is stored
        // per event, so this clears whatever was registered last. The other off methods follow the
        // same pattern.
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setPlayCallback(null);
    }

    /**
     * A listener to be called when the playing end event is fired
     *
     * @param config    the JSONObject data
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offEnded(JSONObject config, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setEndedCallback(null);
    }

    /**
     * A listener to be called when the error event is fired.
     *
     * @param config    the JSONObject data
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offError(JSONObject config, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setErrorCallback(null);
    }

    /**
     * A callback to be called when the audio paused event is fired;
     *
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offPause(JSONObject param, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setPauseCallback(null);
    }

    /**
     * A callback to be called when the audio play event is fired.
     *
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offPlay(JSONObject param, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setStartCallback(null);
    }

    /**
     * A listener to be called when the audio seek event is completed.
     *
     * @param config     the JSONObject data
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offSeeked(JSONObject config, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setSeekCallback(null);
    }

    /**
     * A listener to be called when the audio seeking event is fired.
     *
     * @param config    the JSONObject data
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offSeeking(JSONObject config, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setBufferingCallback(null);
    }

    /**
     * A callback to be called when the audio stop event is fired.
     *
     * @param config    the JSONObject data
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offStop(JSONObject config, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setStopCallback(null);
    }

    /**
     * A listener to be called when the audio playback position changes.
     *
     * @param config    the JSONObject data
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offTimeUpdate(JSONObject config, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setProgressCallback(null);
    }

    /**
     * A listener to be called when the waiting event is fired;
     *
     * @param config    the JSONObject data
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void offWaiting(JSONObject config, JSCallback jsCallback) {
        if (listener == null) {
            return;
        }
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().callback());
        }
        listener.setResetCallback(null);
    }

    @Override
    public void onActivityDestroy() {
        FastLogUtils.d(TAG, "onActivity destroyed.");
        unBindAudioService();
        // Must follow unBindAudioService, because unbinding needs conn and mFloatBallManager,
        // which clearData nulls.
        clearData();
    }

    @Override
    public void onActivityPause() {
        FastLogUtils.d(TAG, "activity pause, stop update timer");
        if (audioBinder != null) {
            audioBinder.startPlayback();
        }
    }

    @Override
    public void onActivityResume() {
        FastLogUtils.d(TAG, "activity resume, start update timer");
        if (audioBinder != null) {
            audioBinder.resume();
        }
    }

    /**
     * A callback to be called when the background audio pause event is fired
     *
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onBackgroundAudioPause(JSCallback callback) {
        // Unlike onPause and onPlay, these methods create the listener when missing, so they can
        // register before getBackgroundAudioManager is called.
        if (listener == null) {
            listener = new AudioListener();
        }

        listener.setPauseCallback(callback);
    }

    /**
     * A callback to be called when the background audio play event is fired
     *
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onBackgroundAudioPlay(JSCallback callback) {
        if (listener == null) {
            listener = new AudioListener();
        }

        listener.setStartCallback(callback);
    }

    /**
     * A callback to be called when the background audio stop event is fired
     *
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onBackgroundAudioStop(JSCallback callback) {
        if (listener == null) {
            listener = new AudioListener();
        }

        listener.setStopCallback(callback);
    }

    /**
     * A listener to be called when the playcanplay event is fired.
     *
     * @param param the JSONObject data
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onCanplay(JSONObject param, JSCallback callback) {
        // The registration is silently dropped when no listener exists yet. Each call replaces the
        // previously stored callback. The other on methods behave the same way.
        if (listener == null) {
            return;
        }
        listener.setPlayCallback(callback);
    }

    /**
     * A listener to be called when the playing end event is fired
     *
     * @param param the JSONObject data
     * @param callback : success callback
     */
    @JSMethod(uiThread = false)
    public void onEnded(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setEndedCallback(callback);
    }

    /**
     * A listener to be called when the error event is fired
     *
     * @param param the JSONObject data
     * @param callback : success callback
     */
    @JSMethod(uiThread = false)
    public void onError(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setErrorCallback(callback);
    }

    /**
     * A listener to be called when the audio next action event is fired.
     *
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onNext(JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setNextCallback(callback);
    }

    /**
     * A callback to be called when the audio paused event is fired
     *
     * @param param the JSONObject data
     * @param callback : success callback
     */
    @JSMethod(uiThread = false)
    public void onPause(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setPauseCallback(callback);
    }

    /**
     * A callback to be called when the audio play event is fired.
     *
     * @param param the JSONObject data
     * @param callback : success callback
     */
    @JSMethod(uiThread = false)
    public void onPlay(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setStartCallback(callback);
    }

    /**
     * A listener to be called when the audio prev action event is fired.
     *
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onPrev(JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setPrevCallback(callback);
    }

    /**
     * A listener to be called when the audio seek event is completed.
     *
     * @param param the JSONObject data
     * @param callback : success callback
     */
    @JSMethod(uiThread = false)
    public void onSeeked(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setSeekCallback(callback);
    }

    /**
     * A listener to be called when the audio seeking event is fired.
     *
     * @param param the JSONObject data
     * @param callback : success callback
     */
    @JSMethod(uiThread = false)
    public void onSeeking(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setBufferingCallback(callback);
    }

    /**
     * A callback to be called when the audio stop event is fired.
     *
     * @param param the JSONObject data
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onStop(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setStopCallback(callback);
    }

    /**
     * A listener to be called when the playback position changes.
     *
     * @param param the JSONObject data
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onTimeUpdate(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setProgressCallback(callback);
    }

    /**
     * A listener to be called when the waiting event is fired.
     *
     * @param param the JSONObject data
     * @param callback success callback
     */
    @JSMethod(uiThread = false)
    public void onWaiting(JSONObject param, JSCallback callback) {
        if (listener == null) {
            return;
        }
        listener.setResetCallback(callback);
    }

    /**
     * Pause the audio.
     */
    @JSMethod(uiThread = false)
    public void pause() {
        if (audioBinder != null) {
            audioBinder.pause();
        }
    }

    /**
     * Pause the background audio
     */
    @JSMethod(uiThread = false)
    public void pauseBackgroundAudio(JSONObject param, JSCallback jsCallback) {
        if (audioBinder != null) {
            audioBinder.pause();
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().success());
            }
        } else {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("Player is not init."));
            }
        }
    }

    /**
     * Plays the audio asset or audio data audio at the current playhead
     */
    @JSMethod(uiThread = false)
    public void play() {
        // If the service is not connected yet, this play request is not queued. After connecting,
        // only a non-empty src is played.
        bindBackgroundService();
        if (audioBinder != null) {
            audioBinder.play();
        }

        // The float ball is shown here only when no listener exists. Otherwise it is left to the
        // listener's media session.
        if (listener == null) {
            initSinglePageFloatBall();
            if (mFloatBallManager != null) {
                mFloatBallManager.show();
            }
        }
    }

    /**
     * play background audio
     */
    @JSMethod(uiThread = false)
    public void playBackgroundAudio(JSONObject cfg, JSCallback jsCallback) {
        // A null config returns without invoking jsCallback.
        if (cfg == null) {
            FastLogUtils.e("The input params is null");
            return;
        }
        // Keys absent from cfg keep their earlier values here, unlike the single-field setters,
        // which reset the value to null.
        if (cfg.containsKey(TAG_SRC)) {
            src = cfg.getString(TAG_SRC);
        }
        if (cfg.containsKey(TAG_TITLE)) {
            title = cfg.getString(TAG_TITLE);
        }
        if (cfg.containsKey(TAG_COVER_IMG_URL)) {
            coverUrl = cfg.getString(TAG_COVER_IMG_URL);
        }

        // If it is a single page, initialize the MediaSession and create BackgroudAudioManager.
        if (listener == null) {
            listener = new AudioListener();
            initSinglePageFloatBall();
            listener.setMediaSession(mFloatBallManager);
        }

        // When not yet connected, bindDataAfterConnected plays src once the binding completes.
        if (audioBinder != null) {
            audioBinder.playSource(src);
        } else {
            bindBackgroundService();
        }
        // Success is reported whether playback started now or is still waiting for the service
        // connection.
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().success());
        }
    }

    /**
     * seek the currentTime of backgroundAudio to position
     *
     * @param param seek time
     */
    @JSMethod(uiThread = false)
    public void seek(JSONObject param) {
        int position = 0;
        // A missing key seeks to position 0.
        if (param.containsKey(TAG_SEEK)) {
            position = param.getInteger(TAG_SEEK);
        }
        if (audioBinder != null) {
            audioBinder.seekTo(position);
        }
    }

    /**
     * seek the backgroundAudio previousPosition seconds
     *
     * @param cfg seek time
     * @param jsCallback CALLBACK object
     */
    @JSMethod(uiThread = false)
    public void seekBackgroundAudio(JSONObject cfg, JSCallback jsCallback) {
        // A null config returns without invoking jsCallback.
        if (cfg == null) {
            return;
        }
        int position = 0;
        if (cfg.containsKey(TAG_SEEK)) {
            position = cfg.getInteger(TAG_SEEK);
        }
        if (audioBinder != null) {
            audioBinder.seekTo(position);
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().success());
            }
        } else {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("Player is not init"));
            }
        }
    }

    /**
     * set epName
     *
     * @param config epName of backgroundAudio
     */
    @JSMethod(uiThread = false)
    public void setEpName(JSONObject config) {
        String name = null;
        if (config.containsKey(TAG_EPNAME)) {
            name = config.getString(TAG_EPNAME);
        }
        epName = name;
        if (audioBinder != null) {
            audioBinder.setAlbum(name);
        }
    }

    /**
     * set singer
     *
     * @param config singer of backgroundAudio
     */
    @JSMethod(uiThread = false)
    public void setSinger(JSONObject config) {
        String name = null;
        if (config.containsKey(TAG_SINGER)) {
            name = config.getString(TAG_SINGER);
        }
        singer = name;
        if (audioBinder != null) {
            audioBinder.setTitle(name);
        }
    }

    /**
     * set Src to background audio
     *
     * @param config src of backgroundAudio
     */
    @JSMethod(uiThread = false)
    public void setSrc(JSONObject config) {
        // This local variable shadows the field. The field is what bindDataAfterConnected replays.
        String src = null;
        if (config.containsKey(TAG_SRC)) {
            src = config.getString(TAG_SRC);
        }
        this.src = src;

        bindBackgroundService();

        // If the service is not yet connected, the source plays after connection, but only if it
        // is non-empty.
        if (audioBinder != null) {
            audioBinder.playSource(src);
        }
    }

    /**
     * set start time
     *
     * @param config start time to play
     */
    @JSMethod(uiThread = false)
    public void setStartTime(JSONObject config) {
        int time = 0;
        if (config.containsKey(TAG_START_TIME)) {
            time = config.getInteger(TAG_START_TIME);
        }
        // Cached so it is reapplied through seekToSeconds once the service connects.
        startTime = time;
        if (audioBinder != null) {
            audioBinder.seekToSeconds(time);
        }
    }

    /**
     * SetTitle
     *
     * @param config title of backgroundAudio
     */
    @JSMethod(uiThread = false)
    public void setTitle(JSONObject config) {
        String name = null;
        if (config.containsKey(TAG_TITLE)) {
            name = config.getString(TAG_TITLE);
        }
        title = name;
        FastLogUtils.e(TAG, "SetTitle:" + name);
        if (audioBinder != null) {
            audioBinder.setCover(name);
        }
    }

    /**
     * stop audio playback
     */
    @JSMethod(uiThread = false)
    public void stop() {
        // Resets the player but keeps the service bound and started. stopBackGround and
        // stopBackgroundAudio do the same.
        if (audioBinder != null) {
            audioBinder.reset();
        }
    }

    @Override
    public void stopBackGround() {
        if (audioBinder != null) {
            audioBinder.reset();
        }
    }

    /**
     * stop background audio
     *
     * @param param unused
     * @param jsCallback success callback
     */
    @JSMethod(uiThread = false)
    public void stopBackgroundAudio(JSONObject param, JSCallback jsCallback) {
        if (audioBinder != null) {
            audioBinder.reset();
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().success());
            }
        } else {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("Player is not init"));
            }
        }
    }
}
