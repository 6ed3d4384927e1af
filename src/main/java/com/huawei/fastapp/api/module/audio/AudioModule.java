/*
 * Exposes audio playback to JS pages as a Weex module backed by an Android play service. Setting
 * src resolves a local path into a file URI, then starts and binds the service class mapped to the
 * current process. When the binder arrives, doPlayOnBind loads the URL, pushes the stored
 * properties and either starts playback or parks the player. Property setters store the value and,
 * once a binder exists, forward it at once. The service reports back through the PlayerListener
 * callbacks, which update currentTime and duration and fire the matching JS handlers, while
 * getPlayState turns the binder's playback mode into a JSON snapshot.
 */
package com.huawei.fastapp.api.module.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.api.module.audio.service.BasePlayService;
import com.huawei.fastapp.api.module.audio.service.PlayService0;
import com.huawei.fastapp.api.module.audio.service.PlayService1;
import com.huawei.fastapp.api.module.audio.service.PlayService2;
import com.huawei.fastapp.api.module.audio.service.PlayService3;
import com.huawei.fastapp.api.module.audio.service.PlayService4;
import com.huawei.fastapp.api.module.audio.service.PlayService5;
import com.huawei.fastapp.api.module.audio.service.PlayServiceH5;
import com.huawei.fastapp.api.module.resident.ResidentFeatureManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.flex.FloatUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioModule extends WXModule implements PlayerListener {

    /**
     * Maps the process name to the service class to bind, so each launcher process gets its own
     * play service; bindAudioService falls back to BasePlayService for any process not listed
     * here.
     */
    private static final Map<String, Class<?>> PROCESS_MAP = new HashMap<>();
    private static final String TAG = "AudioModule";

    static {
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_0, PlayService0.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_1, PlayService1.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_2, PlayService2.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_3, PlayService3.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_4, PlayService4.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_5, PlayService5.class);
        PROCESS_MAP.put(ProcessUtils.LAUNCHER_H5, PlayServiceH5.class);
    }

    /**
     * Null until onServiceConnected delivers a PlayServiceBinder; every setter checks it and,
     * while it is null, only stores the value for doPlayOnBind to apply later.
     */
    private BasePlayService.PlayServiceBinder audioBinder;

    /**
     * Created on the first bind and reused for every later bind and for unbinding.
     */
    private ServiceConnection conn;

    /**
     * URL handed to the binder's load: a file URI of the resolved path for local sources,
     * otherwise src unchanged. It keeps its previous value when a local path cannot be resolved.
     */
    private String realPlayUrl;

    /**
     * Set when play() runs before the binder exists; doPlayOnBind starts playback and then clears
     * it.
     */
    private boolean shouldPlay = false;

    /**
     * JS event handlers. Any of them may be null, and every call site checks; invokeAndKeepAlive
     * lets each one fire repeatedly.
     */
    @JSField(uiThread = true)
    private JSCallback onloadeddata;

    @JSField(uiThread = true)
    private JSCallback ondurationchange;

    @JSField(uiThread = true)
    private JSCallback ontimeupdate;

    @JSField(uiThread = true)
    private JSCallback onerror;

    @JSField(uiThread = true)
    private JSCallback onended;

    @JSField(uiThread = true)
    private JSCallback onplay;

    @JSField(uiThread = true)
    private JSCallback onpause;

    @JSField(uiThread = true)
    private JSCallback onprevious;

    @JSField(uiThread = true)
    private JSCallback onnext;

    /**
     * src : Audio resource address, which can be a local address or network address.
     */
    @JSField(alias = "src", readonly = false, uiThread = false)
    private String src;

    /**
     * autoplay : Whether to play automatically.
     */
    @JSField(alias = "autoplay", readonly = false, uiThread = false)
    private boolean autoplay = false;

    /**
     * loop : Whether the audio playing is repeated.
     */
    @JSField(alias = "loop", readonly = false, uiThread = false)
    private boolean loop = false;

    /**
     * volume : Audio volume, NaN while it has not been set.
     */
    @JSField(alias = "volume", readonly = false, uiThread = false)
    private float volume = Float.NaN;

    /**
     * muted : Whether the audio is muted
     */
    @JSField(alias = "muted", readonly = false, uiThread = false)
    private boolean muted = false;

    /**
     * notificationVisible : Whether to display the audio playback notification
     */
    @JSField(alias = "notificationVisible", readonly = false, uiThread = false)
    private boolean notificationVisible = true;

    /**
     * streamType : Audio stream type, currently only supports voicecall and music
     */
    @JSField(alias = "streamType", readonly = false, uiThread = false)
    private String streamType = "music";

    /**
     * currentTime : Playing time
     */
    @JSField(alias = "currentTime", readonly = false, uiThread = false)
    private int currentTime;

    /**
     * duration : Playing duration
     */
    @JSField(alias = "duration", readonly = true, uiThread = false)
    private int duration;

    /**
     * Forwarded to the binder with setTitle, both here and in doPlayOnBind.
     */
    @JSField(alias = "title", readonly = false, uiThread = false)
    private String title;

    /**
     * Forwarded to the binder through setCoverUrl.
     */
    @JSField(alias = "artist", readonly = false, uiThread = false)
    private String artist;

    /**
     * Kept in its raw form; a local path is converted with transformToPath only when it is sent to
     * the binder.
     */
    @JSField(alias = "cover", readonly = false, uiThread = false)
    private String cover;

    /**
     * Set by onComplete and cleared by onPlay and reset. While it is set, getCurrentTime returns
     * the stored value once and then zeroes the field.
     */
    private boolean isPlayEnd = false;

    /**
     * Set the current playing progress. Determines whether the progress is manually specified.
     */
    private boolean isSetPlayPos = false;

    /**
     * After playback has ended, the first read returns the last value and any later read returns
     * 0.
     */
    public int getCurrentTime() {
        int time = currentTime;
        if (isPlayEnd) {
            currentTime = 0;
        }
        return time;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Value is in seconds. A positive value sets isSetPlayPos, so a later doPlayOnBind applies it
     * again as the start position; zero or a negative value clears the flag. For example, 5 sets
     * the flag and the binder receives 5000.
     */
    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
        if (currentTime > 0) {
            isSetPlayPos = true;
        } else {
            isSetPlayPos = false;
        }
        if (audioBinder != null) {
            // The binder receives the value times 1000, e.g. 5 becomes 5000. setPlaybackMode seeks the
            // player; setProgress would only store a start position for the next start.
            audioBinder.setPlaybackMode(currentTime * 1000);
        }
    }

    public String getCover(){
        return cover;
    }

    /**
     * A local path is translated to a file path before it goes to setSource; the field itself
     * keeps what JS gave.
     */
    public void setCover(String cover){
        this.cover = cover;
        if(audioBinder != null){
            String coverUrl =cover;
            if (FileUriUtils.isLocalPath(cover)) {
                coverUrl= FileUriUtils.transformToPath(mWXSDKInstance, cover);
            }
            audioBinder.setSource(coverUrl);
        }
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title = title;
        if (audioBinder != null) {
            audioBinder.setTitle(title);
        }
    }

    public String getArtist(){
        return artist;
    }

    /**
     * Sent through setCoverUrl, the same call doPlayOnBind uses for the artist.
     */
    public void setArtist(String artist){
        this.artist = artist;
        if (audioBinder != null) {
            audioBinder.setCoverUrl(artist);
        }
    }

    public boolean getMuted() {
        return this.muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (audioBinder != null) {
            audioBinder.setMuted(muted);
        }
    }

    public boolean getAutoplay() {
        return this.autoplay;
    }

    /**
     * Turning autoplay on with a bound service starts playback at once; turning it off does not
     * pause anything.
     */
    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        if (audioBinder != null && autoplay) {
            startPlay();
        }
    }

    public boolean getLoop() {
        return this.loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (audioBinder != null) {
            audioBinder.setLooping(loop);
        }
    }

    public boolean getNotificationVisible() {
        return this.notificationVisible;
    }

    /**
     * Forwarded through setPrepared, as doPlayOnBind does.
     */
    public void setNotificationVisible(boolean notificationVisible) {
        this.notificationVisible = notificationVisible;
        if (audioBinder != null) {
            audioBinder.setPrepared(notificationVisible);
        }
    }

    public String getStreamType() {
        return this.streamType;
    }

    /**
     * Normalises the value: anything other than "voicecall", including null or empty, becomes
     * "music". For example, "alarm" becomes "music", which matches the default, so the method
     * returns without touching the binder. A changed value is passed on through setArtist, and
     * getVolumes reads it to pick the stream.
     */
    public void setStreamType(String streamType) {
        if (TextUtils.isEmpty(streamType)) {
            streamType = "music";
        }
        if (!streamType.equals("voicecall")) {
            streamType = "music";
        }
        if (streamType.equals(this.streamType)) {
            return;
        }
        this.streamType = streamType;
        if (audioBinder != null) {
            audioBinder.setArtist(streamType);
        }
    }

    public String getSrc(){
        return src;
    }

    /**
     * Every assignment, even of the same URL, resolves the path again, binds again and reloads
     * through doPlayOnBind; an empty URL is stored but binds nothing.
     */
    public void setSrc(String url) {
        src = url;
        parseUri(url);
    }

    @JSMethod(promise = false, uiThread = false)
    public void play() {
        if (src == null) {
            FastLogUtils.e(TAG, "play with src is null");
            FastLogUtils.print2Ide(Log.ERROR,"play with src is null");
            notifyFail(AudioConstants.ErrorCode.URL_NOT_SET, AudioConstants.ErrorMessage.URL_NOT_SET, onerror);
            return;
        }
        if (audioBinder != null) {
            startPlay();
        } else {
            FastLogUtils.i(TAG," audio module play audioBinder=null");
            shouldPlay = true;
        }
    }

    /**
     * Sends both the code and the message through a keep-alive callback; does nothing when no
     * handler is set.
     */
    private void notifyFail(int code, String msg, JSCallback callback) {
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().callback(msg, code));
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public void pause() {
        // Before binding, pause and stop are ignored without any error.
        if (audioBinder != null) {
            audioBinder.pause();
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public void stop() {
        if (audioBinder != null) {
            audioBinder.stop();
        }
    }

    public float getVolume() {
        return this.volume;
    }

    /**
     * NaN is the "unset" marker; doPlayOnBind skips the volume while it is still NaN.
     */
    public void setVolume(float volume) {
        FastLogUtils.d(TAG,"setVolume volume="+volume);
        this.volume = volume;
        if (audioBinder != null) {
            audioBinder.setVolume(volume);
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public void getPlayState(JSCallback jsCallback) {
        int playbackMode = -2;
        if (this.audioBinder != null) {
            playbackMode = this.audioBinder.getPlaybackMode();
        }
        String state = AudioConstants.PlayState.PLAY;
        if (playbackMode == -2 || playbackMode == -1 || playbackMode == 0) {
            state = AudioConstants.PlayState.STOP;
        } else if (playbackMode == 4) {
            state = AudioConstants.PlayState.PAUSE;
        }
        String src = getSrcForPlayState(playbackMode, state, this.src);
        // Also writes the result back to the field, so after a query in the stopped state the
        // currentTime property reads -1.
        int currentTime = this.currentTime = getCurrentTime(playbackMode, state, this.currentTime);
        float volume = this.volume;
        // Replies only when the SDK instance and its context exist, and otherwise fails with a
        // message. When an AudioManager is available, the system stream level replaces the stored
        // volume in the reply.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            Object systemService = mWXSDKInstance.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (systemService instanceof AudioManager) {
                volume = getVolumes(volume, (AudioManager) systemService);
            }
            JSONObject result = new JSONObject();
            result.put(AudioConstants.Response.KEY_STATE, state);
            result.put(AudioConstants.Response.KEY_SRC, src);
            result.put(AudioConstants.Response.KEY_CURRENT_TIME, currentTime);
            result.put(AudioConstants.Response.KEY_AUTO_PLAY, this.autoplay);
            result.put(AudioConstants.Response.KEY_LOOP, this.loop);
            result.put(AudioConstants.Response.KEY_VOLUME, volume);
            result.put(AudioConstants.Response.KEY_MUTED, this.muted);
            result.put(AudioConstants.Response.KEY_NOTIFICATION_VISIBLE, this.notificationVisible);
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().success(result));
            }
        } else if (jsCallback != null) {
            jsCallback.invoke(Result.builder().fail("mWXSDKInstance is null"));
        }
    }

    /**
     * Returns the current stream level divided by its maximum. Stream 3 (music) is read by default
     * and stream 0 for voicecall, so a level of 7 out of 15 gives about 0.467. A null manager
     * returns the input unchanged.
     */
    private float getVolumes(float volume, AudioManager audioManager) {
        float volume2 = volume;
        if (audioManager != null) {
            int streamNum = 3;
            if (this.streamType.equals("voicecall")) {
                streamNum = 0;
            }
            volume2 = ((((float) audioManager.getStreamVolume(streamNum)) * 1.0f) / ((float) audioManager.getStreamMaxVolume(streamNum)));
        }
        return volume2;
    }

    /**
     * Registers "system.audio" with the resident feature manager; only FastSdkInstance pages take
     * part. It is driven by onRegOrUnregBackgroundRun and undone when the activity is destroyed.
     */
    private void registerBackgroundRun() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            ResidentFeatureManager.getInstance().registerFeature((FastSdkInstance) this.mWXSDKInstance, "system.audio", "audio");
        }
    }

    private void unregisterBackgroundRun() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            ResidentFeatureManager.getInstance().unregisterFeature((FastSdkInstance) this.mWXSDKInstance, "system.audio", "audio");
        }
    }

    /**
     * A stopped state reports -1 in place of the real position.
     */
    private int getCurrentTime(int playbackMode, String state, int currentTime) {
        if (state.equals(AudioConstants.PlayState.STOP) || playbackMode == 0) {
            return -1;
        }
        return currentTime;
    }

    /**
     * A stopped state reports an empty source.
     */
    private String getSrcForPlayState(int playbackMode, String state, String src) {
        if (state.equals(AudioConstants.PlayState.STOP) || playbackMode == 0) {
            return "";
        }
        return src;
    }

    /**
     * Process unbindService when you destroy an Activity
     */
    @Override
    public void onActivityDestroy() {
        // Detaches from the binder first, then unbinds, then drops the background registration.
        super.onActivityDestroy();
        if (audioBinder != null) {
            // play() only detaches this module as the listener. The service was started as well as
            // bound, so the music goes on after the page closes.
            audioBinder.play();
        }
        unBindAudioService();
        unregisterBackgroundRun();
    }

    @Override
    public boolean onActivityBack() {
        // Only logs; the back-press result comes unchanged from the superclass.
        if (ResidentFeatureManager.getInstance().isResidentFeature(AudioConstants.AUDIO_MODULE_NAME)) {
            FastLogUtils.d(TAG, "onActivityBack need run in background");
        }
        FastLogUtils.d(TAG, "onActivityBack");
        return super.onActivityBack();
    }

    /**
     * The callback when playing is complete.
     */
    @Override
    public void onComplete() {
        // Clears the position and duration and sets isPlayEnd before notifying onended.
        currentTime = 0;
        duration = 0;
        isPlayEnd = true;
        if (onended != null) {
            onended.invokeAndKeepAlive(Result.builder().callback(AudioConstants.CallbackMessage.COMPLETE));
        }
    }

    @Override
    public void onDurationChange(int duration) {
        // Stores the new duration before the handler fires, so JS can read the duration property
        // inside it; the handler itself gets only a fixed message.
        this.duration = duration;
        if (ondurationchange != null) {
            ondurationchange.invokeAndKeepAlive(Result.builder().callback(AudioConstants.CallbackMessage.DURATION_CHANGE));
        }
    }

    @Override
    public void onError(int what, int extra) {
        FastLogUtils.d(TAG, "onError: what=" + what + ",onerror= " + onerror);
        reset();
        if (onerror != null) {
            onerror.invokeAndKeepAlive(Result.builder().callback(what, extra));
        }
    }

    @Override
    public void onError(String msg) {
        // Clears the counters first, then passes the message to onerror.
        reset();
        if (onerror != null) {
            onerror.invokeAndKeepAlive(Result.builder().callback(msg));
        }
    }

    @Override
    public void onLoadedData() {
        if (onloadeddata != null) {
            onloadeddata.invokeAndKeepAlive(Result.builder().callback(AudioConstants.CallbackMessage.LOADED_DATA));
        }
    }

    @Override
    public void onNext() {
        if (onnext != null) {
            onnext.invokeAndKeepAlive(Result.builder().callback(AudioConstants.CallbackMessage.NEXT));
        }
    }

    @Override
    public void onPause() {
        if (onpause != null) {
            onpause.invokeAndKeepAlive(Result.builder().callback(AudioConstants.CallbackMessage.PAUSE));
        }
    }

    @Override
    public void onPlay() {
        // Clearing isSetPlayPos here means a later rebind does not reapply an old start position.
        isPlayEnd = false;
        isSetPlayPos = false;
        if (onplay != null) {
            onplay.invokeAndKeepAlive(Result.builder().callback(AudioConstants.CallbackMessage.PLAYING));
        }
    }

    @Override
    public void onPrevious() {
        if (onprevious != null) {
            onprevious.invokeAndKeepAlive(Result.builder().callback(AudioConstants.CallbackMessage.PREVIOUS));
        }
    }

    /**
     * The callback when the playing is stopped.
     */
    @Override
    public void onStop() {
        // Only clears the counters; no JS handler is fired on stop.
        reset();
    }

    @Override
    public void onTimeUpdate(int currentTime) {
        // Updated in seconds by the service; the handler gets a fixed message and reads the
        // currentTime property itself.
        this.currentTime = currentTime;
        if (ontimeupdate != null) {
            ontimeupdate.invokeAndKeepAlive(Result.builder().callback(AudioConstants.CallbackMessage.TIME_UPDATE));
        }
    }


    /**
     * An empty URL returns before any binding. An unresolvable local path is only reported to the
     * IDE, and binding still goes ahead with the previous realPlayUrl. doPlayOnBind acts here only
     * when a binder already exists, which is the case when src is set again; on the first bind,
     * onServiceConnected calls it instead.
     */
    private void parseUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (FileUriUtils.isLocalPath(url)) {
            String sourcePath = FileUriUtils.transformToPath(mWXSDKInstance, url);
            if (sourcePath == null) {
                FastLogUtils.print2Ide(Log.ERROR,"Set src error, cannot get resource! Src : " + url);
            } else {
                realPlayUrl = Uri.fromFile(new File(sourcePath)).toString();
            }
        } else {
            realPlayUrl = url;
        }
        bindAudioService();
        doPlayOnBind();
    }

    /**
     * Binds only for FastSdkInstance pages. It refreshes AudioSession with the page's package
     * info, then starts the service and binds to it with BIND_AUTO_CREATE, logging the result of
     * bindService.
     */
    private void bindAudioService(){
        if (null == conn) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    FastLogUtils.d(TAG,"bindAudioService: onServiceConnected iBinder");
                    // Any other binder type is ignored, so audioBinder stays null and the stored
                    // settings wait.
                    if (iBinder instanceof  BasePlayService.PlayServiceBinder) {
                        audioBinder = (BasePlayService.PlayServiceBinder)iBinder;
                        doPlayOnBind();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    FastLogUtils.i(TAG,"onServiceDisconnected: ");
                }
            };
        }

        if(mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            String processName = ProcessUtils.getCurrentProcessName(
                    mWXSDKInstance.getContext().getApplicationContext());
            Class<?> targetServiceCls = PROCESS_MAP.get(processName);
            if (targetServiceCls == null) {
                targetServiceCls = BasePlayService.class;
            }
            Intent service = new Intent(mWXSDKInstance.getContext().getApplicationContext(), targetServiceCls);
            AudioSession.getInstance().parseLoaderInfo(fastSdkInstance);
            mWXSDKInstance.getUIContext().getApplicationContext().startService(service);
            FastLogUtils.i(TAG,"onServiceconnection: "+ mWXSDKInstance.getUIContext().getApplicationContext().bindService(service, conn, Context.BIND_AUTO_CREATE));
        }
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound, for
     * example on a non-FastSdkInstance page where conn was created but never used; it is logged
     * here instead of propagating.
     */
    private void unBindAudioService() {
        if (conn != null) {
            try {
                mWXSDKInstance.getUIContext().getApplicationContext().unbindService(conn);
            } catch (IllegalArgumentException e) {
                FastLogUtils.e(TAG, "unbindService failed: " + e.getMessage());
            }
        }
    }

    /**
     * Registers this module as the listener before loading, so callbacks from the load reach it.
     * It then applies the start position, volume, mute, loop, notification flag, title, artist and
     * cover, and finally either starts playback or parks the player.
     */
    private void doPlayOnBind(){
        if (audioBinder != null) {
            audioBinder.setPlaylistItem(this);
            //set path url
            audioBinder.load(realPlayUrl,null);
            // Applies the start position only when one was set by setCurrentTime and is positive,
            // converted to milliseconds; for example, 12 becomes 12000.
            if (isSetPlayPos && currentTime>0) {
                audioBinder.setProgress(currentTime*1000);
            }
            // Leaves the service's volume alone while the field is still the NaN marker.
            if (!FloatUtil.floatsEqual(volume,Float.NaN)) {
                audioBinder.setVolume(volume);
            }
            audioBinder.setMuted(muted);
            audioBinder.setLooping(loop);
            audioBinder.setPrepared(notificationVisible);
            audioBinder.setTitle(title);
            audioBinder.setCoverUrl(artist);
            if(FileUriUtils.isLocalPath(cover)) {
                audioBinder.setSource(FileUriUtils.transformToPath(mWXSDKInstance, cover));
            }else {
                audioBinder.setSource(cover);
            }
            // When neither flag is set, it seeks to 3, pauses and then seeks back to 0.
            if (autoplay || shouldPlay) {
                startPlay();
                shouldPlay = false;
            } else {
                audioBinder.seekTo(3);
                pause();
                audioBinder.seekTo(0);
            }
        }
    }

    /**
     * Called by onStop and both onError variants; it clears the counters and both position flags.
     */
    private void reset() {
        currentTime = 0;
        duration = 0;
        isPlayEnd = false;
        isSetPlayPos = false;
    }

    /**
     * Caller must ensure audioBinder is set, and every caller checks it first. Modes 3 and 1 leave
     * the player alone; any other mode triggers skipToNext.
     */
    private void startPlay() {
        int playstate = audioBinder.getPlaybackMode();
        FastLogUtils.i(TAG," audio module startPlay playstate="+playstate);
        if (playstate != 3 && playstate != 1) {
            // skipToNext toggles play and pause, so it starts the loaded source.
            audioBinder.skipToNext();
        }
    }

    @Override
    public void onRegOrUnregBackgroundRun(boolean reg) {
        if (reg) {
            registerBackgroundRun();
        } else {
            unregisterBackgroundRun();
        }
    }

    public JSCallback getOnloadeddata() {
        return null;
    }

    public void setOnloadeddata(JSCallback onloadeddata) {
        this.onloadeddata = onloadeddata;
    }

    public JSCallback getOndurationchange() {
        return null;
    }

    public void setOndurationchange(JSCallback ondurationchange) {
        this.ondurationchange = ondurationchange;
    }

    public JSCallback getOntimeupdate() {
        return null;
    }

    public void setOntimeupdate(JSCallback ontimeupdate) {
        this.ontimeupdate = ontimeupdate;
    }

    public JSCallback getOnerror() {
        return null;
    }

    public void setOnerror(JSCallback onerror) {
        this.onerror = onerror;
    }

    public JSCallback getOnended() {
        return null;
    }

    public void setOnended(JSCallback onended) {
        this.onended = onended;
    }

    public JSCallback getOnplay() {
        return null;
    }

    public void setOnplay(JSCallback onplay) {
        this.onplay = onplay;
    }

    public JSCallback getOnpause() {
        return null;
    }

    public void setOnpause(JSCallback onpause) {
        this.onpause = onpause;
    }

    public JSCallback getOnprevious() {
        return null;
    }

    public void setOnprevious(JSCallback onprevious) {
        this.onprevious = onprevious;
    }

    public JSCallback getOnnext() {
        return null;
    }

    public void setOnnext(JSCallback onnext) {
        this.onnext = onnext;
    }
}
