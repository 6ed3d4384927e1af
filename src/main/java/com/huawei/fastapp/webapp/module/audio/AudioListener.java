/*
 * Relays audio playback events to script callbacks. Each event method checks whether a callback
 * was registered for it and, if so, calls it with invokeAndKeepAlive, so the same callback fires
 * again on every later occurrence. Callbacks are set one by one through setters before events
 * arrive, and an unset callback turns its event into a no-op. Start shows the FloatBallManager,
 * while ended, pause and stop hide it. Ended and error also report success or failure to the
 * optional PlayVoiceListener passed to the constructor, and the duration and loaded-data events
 * are only logged.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FloatBallManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

public class AudioListener {
    private static final String TAG = "AudioListener";

    /**
     * Each callback field stays null until its setter is called, and null means the matching event
     * is dropped without any script call.
     */
    private JSCallback errorCallback = null;

    private JSCallback playCallback = null;
    private JSCallback endedCallback = null;
    private JSCallback pauseCallback = null;

    private JSCallback startCallback = null;
    private JSCallback prevCallback = null;

    private JSCallback seekCallback = null;
    private JSCallback bufferingCallback = null;
    private JSCallback stopCallback = null;
    private JSCallback progressCallback = null;
    private JSCallback resetCallback = null;

    private JSCallback nextCallback = null;

    /**
     * Shown by onStart and hidden by onPause, onEnded and onStop; while it is null those show and
     * hide calls are skipped.
     */
    private FloatBallManager mediaSession = null;

    /**
     * Set only by the one-argument constructor. It hears onSuccess when playback ends and onFail
     * with the message on error, each time after the script callback.
     */
    private AudioManager.PlayVoiceListener callbackListener = null;

    AudioListener(AudioManager.PlayVoiceListener listener) {
        callbackListener = listener;
    }

    AudioListener() {}

    void setEndedCallback(JSCallback endedCallback) {
        this.endedCallback = endedCallback;
    }

    public void setErrorCallback(JSCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    void setNextCallback(JSCallback nextCallback) {
        this.nextCallback = nextCallback;
    }

    public void setPauseCallback(JSCallback pauseCallback) {
        this.pauseCallback = pauseCallback;
    }

    void setStartCallback(JSCallback startCallback) {
        this.startCallback = startCallback;
    }

    void setPrevCallback(JSCallback prevCallback) {
        this.prevCallback = prevCallback;
    }

    void setSeekCallback(JSCallback seekCallback) {
        this.seekCallback = seekCallback;
    }

    void setBufferingCallback(JSCallback bufferingCallback) {
        this.bufferingCallback = bufferingCallback;
    }

    public void setStopCallback(JSCallback stopCallback) {
        this.stopCallback = stopCallback;
    }

    void setProgressCallback(JSCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    void setResetCallback(JSCallback resetCallback) {
        this.resetCallback = resetCallback;
    }

    JSCallback getPlayCallback() {
        return this.playCallback;
    }

    JSCallback getEndedCallback() {
        return this.endedCallback;
    }

    JSCallback getErrorCallback() {
        return this.errorCallback;
    }

    JSCallback getPauseCallback() {
        return this.pauseCallback;
    }

    JSCallback getStartCallback() {
        return this.startCallback;
    }

    JSCallback getSeekCallback() {
        return this.seekCallback;
    }

    JSCallback getBufferingCallback() {
        return this.bufferingCallback;
    }

    JSCallback getStopCallback() {
        return this.stopCallback;
    }

    JSCallback getProgressCallback() {
        return this.progressCallback;
    }

    JSCallback getResetCallback() {
        return this.resetCallback;
    }

    /**
     * Carries no data. The helper calls it when playback is requested from a non-paused state, and
     * again when the first positive position is seen after preparing.
     */
    void onPlay() {
        if (playCallback != null) {
            playCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * Only logs the value; no script callback receives the duration.
     */
    void onDurationChange(int data) {
        Log.d(TAG, "onDurationChange: " + data);
    }

    /**
     * The float ball is hidden first, then the script is notified, then the PlayVoiceListener is
     * told that playback succeeded.
     */
    void onEnded() {
        if (mediaSession != null) {
            mediaSession.hide();
        }
        if (endedCallback != null) {
            endedCallback.invokeAndKeepAlive(Result.builder().callback());
        }

        if (null != callbackListener) {
            callbackListener.onSuccess();
        }
    }

    /**
     * The script gets an object with errMsg and errCode, for example errCode 10003 with the open
     * error text, while the PlayVoiceListener gets only the message.
     */
    void onError(int code, String msg) {
        if (errorCallback != null) {
            JSONObject result = new JSONObject();
            result.put("errMsg", msg);
            result.put("errCode", code);
            errorCallback.invokeAndKeepAlive(Result.builder().callback(result));
        }

        if (null != callbackListener) {
            callbackListener.onFail(msg);
        }
    }

    void onLoadedData() {
        Log.d(TAG, "onLoadedData callback");
    }

    void onNext() {
        if (nextCallback != null) {
            nextCallback.invokeAndKeepAlive(Result.builder().callback());
            Log.d(TAG, "onNext callback");
        }
    }

    public void onPause() {
        if (mediaSession != null) {
            mediaSession.hide();
        }
        if (pauseCallback != null) {
            pauseCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void onStart() {
        if (mediaSession != null) {
            mediaSession.show();
        }
        if (startCallback != null) {
            startCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void onPrev() {
        if (prevCallback != null) {
            Log.d(TAG, "onPrev callback");
            prevCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void onSeekComplete() {
        if (seekCallback != null) {
            seekCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void onBuffering() {
        if (bufferingCallback != null) {
            bufferingCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    public void onStop() {
        if (mediaSession != null) {
            mediaSession.hide();
        }
        if (stopCallback != null) {
            stopCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * data is a position in whole seconds, passed to the script as the bare result value rather
     * than wrapped in an object.
     */
    void onProgress(int data) {
        if (progressCallback != null) {
            progressCallback.invokeAndKeepAlive(Result.builder().callback(data));
        }
    }

    void onReset() {
        if (resetCallback != null) {
            resetCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * Passing null turns off the show and hide calls in onStart, onPause, onEnded and onStop.
     */
    void setMediaSession(FloatBallManager mediaSession) {
        this.mediaSession = mediaSession;
    }

    void setPlayCallback(JSCallback callback) {
        this.playCallback = callback;
    }
}
