package com.huawei.fastapp.webapp.module.audio;

import android.content.IntentFilter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.dom.flex.Attributes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Audio module.
 */
public class AudioManager extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "AudioManager";
    /**
     * Keys read from the JSONObject params sent by JavaScript; "audioId" selects the context for
     * every per-player method, while "audioContext" is read only when a named context is created.
     */
    private static final String TAG_AUDIO_CONTEXT = "audioContext";
    private static final String TAG_FILEPATH = "filePath";
    private static final String TAG_SRC = "src";
    private static final String TAG_AUTO_PLAY = "autoPlay";
    private static final String TAG_LOOP = "loop";
    private static final String TAG_VOLUME = "volume";
    private static final String TAG_MIX = "mixWithOther";
    private static final String TAG_AUDIO_ID = "audioId";
    private static final String TAG_START_TIME = "startTime";
    private static final String TAG_SEEK = "seek";

    /**
     * Keyed by context id; listeners below uses the same keys, and each create, destroy and
     * release call changes both maps in the same step, so a player found here always has its
     * listener in the other map.
     */
    private Map<String, MediaPlayerHelper> mediaPlayers = new HashMap<>();
    private Map<String, AudioListener> listeners = new HashMap<>();

    /**
     * Player used for voice playback.
     */
    private MediaPlayerHelper voicePlayer;
    /**
     * Non-null exactly while voicePlayer is non-null: playVoice sets both, and stopVoice and
     * release clear both. playVoice depends on this when it calls equals on the path.
     */
    private String currentPlayingPath = null;
    /**
     * Replaced by every playVoice call and read by the voice listener only when an event fires, so
     * only the most recent caller hears the result.
     */
    private JSCallback playVoiceCallback = null;
    private AudioNoisyReceiver noisyReceiver;

    /**
     * A null params gives null; a params without "audioId" looks up the null key, which no create
     * method stores in the usual case, so the caller sees null and returns early.
     */
    private AudioListener getListener(JSONObject params) {
        if (params == null) {
            return null;
        }
        String id = null;
        if (params.containsKey(TAG_AUDIO_ID)) {
            id = params.getString(TAG_AUDIO_ID);
        }
        return listeners.get(id);
    }

    /**
     * Same lookup as getListener but on the player map; every per-player JS method starts here and
     * treats null as "unknown context".
     */
    private MediaPlayerHelper getMedia(JSONObject params) {
        if (params == null) {
            return null;
        }
        String id = null;
        if (params.containsKey(TAG_AUDIO_ID)) {
            id = params.getString(TAG_AUDIO_ID);
        }
        return mediaPlayers.get(id);
    }

    /**
     * The receiver is given the live player map, not a copy, so contexts created after
     * registration are still visible to it. AUDIO_BECOMING_NOISY is the Android broadcast sent
     * when audio output is about to move to the speaker, for example when headphones are
     * unplugged.
     */
    private void registerBroadCastRec() {
        IntentFilter filter = new IntentFilter();
        noisyReceiver = new AudioNoisyReceiver(mediaPlayers);
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        mWXSDKInstance.getContext().registerReceiver(noisyReceiver, filter);
    }

    /**
     * The null check lets release and destroy call this repeatedly; the field is cleared only
     * after a successful unregister, and any exception from unregisterReceiver is logged rather
     * than thrown to the JS bridge.
     */
    private void unRegisterBroadcastRec() {
        if (noisyReceiver != null) {
            try {
                mWXSDKInstance.getContext().unregisterReceiver(noisyReceiver);
                noisyReceiver = null;
            } catch (Exception e) {
                FastLogUtils.e(TAG, "Unregister receiver failed, " + e.toString());
            }
        }
    }

    /**
     * Audio context is used to control the audio.
     * If there is no exist MediaPlayer then create one and put into the Map.
     *
     * @param params : audio params.
     * @return string : audio context
     */
    @JSMethod(uiThread = false)
    public String createAudioContext(JSONObject params) {
        // Returns null, creating nothing, when params or its "audioContext" key is missing;
        // otherwise the caller's own name becomes the context id.
        if (params == null) {
            return null;
        }
        if (!params.containsKey(TAG_AUDIO_CONTEXT)) {
            return null;
        }
        String audioContext = params.getString(TAG_AUDIO_CONTEXT);
        // An existing context is returned as is, so callbacks already registered on its listener
        // survive a repeated create with the same name.
        if (mediaPlayers.get(audioContext) != null) {
            return audioContext;
        }
        AudioListener listener = new AudioListener();
        listeners.put(audioContext, listener);
        MediaPlayerHelper player = new MediaPlayerHelper(mWXSDKInstance, listener);
        mediaPlayers.put(audioContext, player);
        // A size of 1 right after the put means the map was empty before, which is the only time
        // the receiver is registered; for example the first create registers it, and the second
        // and third leave it alone.
        if (mediaPlayers.size() == 1) {
            registerBroadCastRec();
        }
        return audioContext;
    }

    /**
     * Create inner audio context
     * generate uuid as audio context
     *
     * @return uuid
     */
    @JSMethod(uiThread = false)
    public String createInnerAudioContext() {
        // A random UUID with its dashes removed, giving a 32-character hex id that the JS side
        // must pass back as "audioId".
        String uuid = UUID.randomUUID().toString().replace("-", "");
        AudioListener listener = new AudioListener();
        listeners.put(uuid, listener);
        MediaPlayerHelper player = new MediaPlayerHelper(mWXSDKInstance, listener);
        mediaPlayers.put(uuid, player);
        if (mediaPlayers.size() == 1) {
            registerBroadCastRec();
        }
        return uuid;
    }

    /**
     * Lifecycle teardown of the whole module; the overload below takes params and is the
     * JS-callable method that removes one context.
     */
    @Override
    public void destroy() {
        release();
    }

    /**
     * destroy the audio context
     */
    @JSMethod(uiThread = false)
    public void destroy(JSONObject params) {
        // Unlike the other per-context methods, this one reads params without a null check before
        // looking up the id.
        String name = null;
        if (params.containsKey(TAG_AUDIO_ID)) {
            name = params.getString(TAG_AUDIO_ID);
        }

        MediaPlayerHelper player = mediaPlayers.get(name);
        if (player == null) {
            return;
        }
        // The player is released before its entries are dropped, so no helper leaves the map while
        // still holding its media resources.
        player.release();
        mediaPlayers.remove(name);
        listeners.remove(name);
        // Mirrors the size-1 check in the create methods: the receiver is dropped once the last
        // context goes.
        if (mediaPlayers.isEmpty()) {
            unRegisterBroadcastRec();
        }
    }

    /**
     * getAvailableAudioSources.
     *
     * @param callback Interface to return the current action audio sources to front-end.
     */
    @JSMethod(uiThread = false)
    public void getAvailableAudioSources(JSCallback callback) {
        // A fixed list, sent as {"audioSources":["auto","mic"]}; no device query is made and the
        // callback must not be null.
        List<Object> sources = new ArrayList<>();
        sources.add("auto");
        sources.add("mic");
        JSONArray js = new JSONArray(sources);
        JSONObject data = new JSONObject();
        data.put("audioSources", js);
        callback.invoke(Result.builder().success(data));
    }

    /**
     * Get media buffered.
     *
     * @return buffered
     */
    @JSMethod(uiThread = false)
    public int getBuffered(JSONObject params) {
        // Returns whatever the helper reports as its buffered position, unconverted, or 0 for an
        // unknown context.
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return 0;
        }
        return player.getBufferedPosition();
    }

    /**
     * Get media current time.
     *
     * @return current time
     */
    @JSMethod(uiThread = false)
    public float getCurrentTime(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return 0.0f;
        }
        // Converts milliseconds to seconds; for example 1234 ms becomes 1.234. Dividing by 1000
        // always gives a terminating decimal, so BigDecimal.divide without a scale cannot throw
        // here.
        BigDecimal pos = new BigDecimal(player.getCurrentPosition());
        BigDecimal result = pos.divide(new BigDecimal(1000));
        return result.floatValue();
    }

    /**
     * Get media duration.
     *
     * @return duration
     */
    @JSMethod(uiThread = false)
    public float getDuration(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return 0.0f;
        }
        int duration = player.getDuration();
        float result;
        // -1 is passed through unchanged instead of being divided, so callers get -1.0 rather than
        // -0.001; any other value is converted, for example 185000 ms to 185.0 seconds.
        if (duration == -1) {
            result = (float) duration;
        } else {
            BigDecimal pos = new BigDecimal(duration);
            BigDecimal result2 = pos.divide(new BigDecimal(1000));
            result = result2.floatValue();
        }
        return result;
    }

    /**
     * Get paused status.
     *
     * @return true if audio is paused
     */
    @JSMethod(uiThread = false)
    public boolean getPaused(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return false;
        }
        // The result is the helper's isReady() value; an unknown context gives false.
        return player.isReady();
    }

    /**
     * Audio can play event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offCanplay(JSONObject params, JSCallback context) {
        // Each off* method first calls the passed function once with a bare callback result, as an
        // acknowledgement, and then clears the stored callback for that event; the passed function
        // itself is never stored.
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        // Clears the play callback, the same slot onCanplay fills, not the start callback used by
        // onPlay/offPlay.
        listener.setPlayCallback(null);
    }

    /**
     * Audio listener end event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offEnded(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        listener.setEndedCallback(null);
    }

    /**
     * Audio listener error event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offError(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        listener.setErrorCallback(null);
    }

    /**
     * Audio listener pause event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offPause(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        listener.setPauseCallback(null);
    }

    /**
     * Audio listener play event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offPlay(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        listener.setStartCallback(null);
    }

    /**
     * Audio listener sought event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offSeeked(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        listener.setSeekCallback(null);
    }

    /**
     * Audio listener seeking event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offSeeking(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        // Seeking maps to the listener's buffering callback, matching onSeeking.
        listener.setBufferingCallback(null);
    }

    /**
     * Audio listener stop event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offStop(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        listener.setStopCallback(null);
    }

    /**
     * Audio listener progress event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offTimeUpdate(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        listener.setProgressCallback(null);
    }

    /**
     * Audio listener waiting event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void offWaiting(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        if (context != null) {
            context.invoke(Result.builder().callback());
        }
        // Waiting maps to the listener's reset callback, matching onWaiting.
        listener.setResetCallback(null);
    }

    /**
     * When activity is destroyed, need to release the media player instance.
     */
    @Override
    public void onActivityDestroy() {
        // Runs the parent's activity teardown first, then frees every player, the voice player and
        // the receiver.
        super.onActivityDestroy();
        release();
    }

    /**
     * Add listener.
     */
    @JSMethod(uiThread = false)
    public void onCanplay(JSONObject params, JSCallback context) {
        // Each on* method stores the callback in one slot per event, so a second registration for
        // the same event and context replaces the first.
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        listener.setPlayCallback(context);
    }

    /**
     * Audio listener end event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onEnded(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        listener.setEndedCallback(context);
    }

    /**
     * Audio listener error event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onError(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        listener.setErrorCallback(context);
    }

    /**
     * Audio listener pause event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onPause(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        listener.setPauseCallback(context);
    }

    /**
     * Audio listener play event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onPlay(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        listener.setStartCallback(context);
    }

    /**
     * Audio listener sought event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onSeeked(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        listener.setSeekCallback(context);
    }

    /**
     * Audio listener seeking event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onSeeking(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        // Seeking is stored as the buffering callback; offSeeking clears the same slot.
        listener.setBufferingCallback(context);
    }

    /**
     * Audio listener stop event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onStop(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        listener.setStopCallback(context);
    }

    /**
     * Audio listener progress event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onTimeUpdate(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        listener.setProgressCallback(context);
    }

    /**
     * Audio listener waiting event.
     *
     * @param params : params
     * @param context : js callback
     */
    @JSMethod(uiThread = false)
    public void onWaiting(JSONObject params, JSCallback context) {
        AudioListener listener = getListener(params);
        if (listener == null) {
            return;
        }

        // Waiting is stored as the reset callback; offWaiting clears the same slot.
        listener.setResetCallback(context);
    }

    /**
     * Pause when audio is playing.
     */
    @JSMethod(uiThread = false)
    public void pause(JSONObject params) {
        // Acts only on the context players; the voice player has its own pauseVoice.
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        player.pause();
    }

    @JSMethod(uiThread = false)
    public void pauseVoice(JSCallback callback) {
        // Fails only when no voice player exists; once one exists, success is reported whether or
        // not it was playing.
        if (null == voicePlayer) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Media player is not playing"));
            }
            return;
        }
        voicePlayer.pause();
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * Resume the audio when it paused or playing.
     */
    @JSMethod(uiThread = false)
    public void play(JSONObject params) {
        // Delegates to resume(), so starting and continuing playback go through the same helper
        // call.
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        player.resume();
    }

    @JSMethod(uiThread = false)
    public void playVoice(JSONObject params, final JSCallback callback) {
        // Without "filePath" the call is rejected through the callback and neither the player nor
        // the stored callback changes.
        if (!params.containsKey(TAG_FILEPATH)) {
            FastLogUtils.e("Play voice must contain filePath param");
            if (callback != null) {
                callback.invoke(Result.builder().fail("Play voice must contain filePath param"));
            }
            return;
        }
        String filePath = params.getString(TAG_FILEPATH);
        FastLogUtils.d(TAG, "play voice url is:" + filePath);
        if (null == voicePlayer) {
            // The listener is built once per voice player and reads playVoiceCallback when an
            // event fires, not when it is created, so results go to whoever called playVoice last.
            PlayVoiceListener listener = new PlayVoiceListener() {
                @Override
                public void onSuccess() {
                    JSCallback voiceCallback = AudioManager.this.playVoiceCallback;
                    if (voiceCallback != null) {
                        voiceCallback.invoke(Result.builder().success());
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    JSCallback voiceCallback = AudioManager.this.playVoiceCallback;
                    if (voiceCallback != null) {
                        voiceCallback.invoke(Result.builder().fail(errorMessage));
                    }
                }
            };
            AudioListener audioListener = new AudioListener(listener);
            voicePlayer = new MediaPlayerHelper(mWXSDKInstance, audioListener);
            voicePlayer.setSource(filePath);
            currentPlayingPath = filePath;
        } else if (!currentPlayingPath.equals(filePath)) {
            // Player exists but playing the voice is not the current file, aim to set the source to new voice.
            voicePlayer.stopPlayback();
            voicePlayer.setSource(filePath);
            currentPlayingPath = filePath;
            FastLogUtils.d(TAG, "Current playing file is change. stop the last playing instance");
        }
        // Runs on every accepted call: for a new file after the source is set, and for the same
        // file on the existing player.
        voicePlayer.playOrPause();
        // Stored after starting playback; the listener and stopVoice read it later to report
        // completion or failure.
        this.playVoiceCallback = callback;
    }

    /**
     * When the module or activity is destroyed, release all created media players.
     */
    public void release() {
        // Releases each context player before both maps are cleared. A second call finds empty
        // maps and a null voicePlayer, and the receiver step is skipped once noisyReceiver is
        // null.
        Collection<MediaPlayerHelper> list = mediaPlayers.values();
        Iterator<MediaPlayerHelper> values = list.iterator();
        while (values.hasNext()) {
            values.next().release();
        }
        mediaPlayers.clear();
        listeners.clear();
        if (voicePlayer != null) {
            // The voice player is stopped before it is released, and both it and its path are
            // cleared so a later playVoice builds a new player.
            voicePlayer.stopPlayback();
            voicePlayer.release();
            voicePlayer = null;
            currentPlayingPath = null;
        }
        unRegisterBroadcastRec();
    }

    /**
     * Seek the media player to a certain time position.
     *
     * @param params : seek position.
     */
    @JSMethod(uiThread = false)
    public void seek(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        // The value is passed to seekTo without unit conversion, unlike setStartTime, which scales
        // seconds to milliseconds; a missing "seek" key seeks to 0.
        int position = 0;
        if (params.containsKey(TAG_SEEK)) {
            position = params.getInteger(TAG_SEEK);
        }
        player.seekTo(position);
    }

    /**
     * Audio autoplay.
     */
    @JSMethod(uiThread = false)
    public void setAutoPlay(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        // A missing "autoPlay" key turns autoplay off rather than leaving the current setting.
        boolean value = false;
        if (params.containsKey(TAG_AUTO_PLAY)) {
            value = params.getBoolean(TAG_AUTO_PLAY);
        }
        player.setAutoPlay(value);
    }

    /**
     * Set the mix-with-other option for all players.
     */
    @JSMethod(uiThread = false)
    public void setInnerAudioOption(JSONObject params) {
        // The setting is static on MediaPlayerHelper, so it needs no audioId and covers all
        // players; a missing "mixWithOther" key passes true to setGlobalMute.
        boolean mixWithOther = true;
        if (params.containsKey(TAG_MIX)) {
            mixWithOther = params.getBoolean(TAG_MIX);
        }
        MediaPlayerHelper.setGlobalMute(mixWithOther);
    }

    /**
     * Audio loop.
     */
    @JSMethod(uiThread = false)
    public void setLoop(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        // A missing "loop" key turns looping off.
        boolean value = false;
        if (params.containsKey(TAG_LOOP)) {
            value = params.getBoolean(TAG_LOOP);
        }
        player.setLoop(value);
    }

    /**
     * Set url to audio.
     */
    @JSMethod(uiThread = false)
    public void setSrc(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        String src = null;
        if (params.containsKey(TAG_SRC)) {
            src = params.getString(TAG_SRC);
        }

        // The source is replaced only when it differs, so a repeated src does not reset the
        // player.
        if (!player.isSameSource(src)) {
            player.setSource(src);
        }

        // Returns early when the source is unchanged and already playing, so a repeated src does
        // not toggle it through playOrPause; for example a new src with autoPlay on is set and
        // then started, while the same src mid-playback is left alone.
        if (player.isSameSource(src) && player.isPlaying()) {
            return;
        }
        if (player.isAutoPlay()) {
            player.playOrPause();
        }
    }

    /**
     * Set start time. Use value to seek for the media.
     */
    @JSMethod(uiThread = false)
    public void setStartTime(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        int time = 0;
        if (params.containsKey(TAG_START_TIME)) {
            time = params.getInteger(TAG_START_TIME);
        }
        // Converts seconds to milliseconds, for example 3 to 3000, and only stores the seek
        // position; no seek happens during this call.
        player.setSeekPosition(time * 1000);
    }

    /**
     * Set the play volume.
     */
    @JSMethod(uiThread = false)
    public void setVolume(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        // Starts from the current volume so a missing or non-numeric "volume" keeps it unchanged;
        // a numeric value goes through Attributes.getFloat with 1.0F as its fallback argument.
        float value = player.getVolume();
        if (params.containsKey(TAG_VOLUME) && params.get(TAG_VOLUME) instanceof Number) {
            value = Attributes.getFloat(mWXSDKInstance, params.getFloat(TAG_VOLUME), 1.0F);
        }

        player.setVolume(value);
    }

    /**
     * Stop playing the audio.
     */
    @JSMethod(uiThread = false)
    public void stop(JSONObject params) {
        MediaPlayerHelper player = getMedia(params);
        if (player == null) {
            return;
        }
        // Stops playback, but the context and its helper stay in the maps and can be played again.
        player.stopPlayback();
    }

    /**
     * Stop play voice.
     *
     * @param callback result callback
     */
    @JSMethod(uiThread = false)
    public void stopVoice(JSCallback callback) {
        // Unlike pauseVoice, this frees the voice player completely; the next playVoice creates a
        // new one.
        if (null == voicePlayer) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Media player is not in pause or playing state"));
            }
            return;
        }
        voicePlayer.stopPlayback();
        voicePlayer.release();
        voicePlayer = null;
        this.currentPlayingPath = null;
        // The pending playVoice callback is completed with success before it is cleared, so a
        // caller waiting on playVoice always hears back when playback is stopped here.
        if (this.playVoiceCallback != null) {
            this.playVoiceCallback.invoke(Result.builder().success());
        }
        this.playVoiceCallback = null;
        // The stop caller gets its own success after the playVoice caller has been notified.
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
    }

    /**
     * Implemented inside playVoice and passed to the AudioListener constructor; onSuccess and
     * onFail forward to the latest playVoice callback.
     */
    public interface PlayVoiceListener {
        void onSuccess();

        void onFail(String errorMessage);
    }
}
