/*
 * Lets JS read and set the media (music stream) volume as a fraction from 0 to 1. setMediaVolume
 * validates input through checkInput, rounds the fraction to the device's integer step, applies
 * it, and caches both the requested fraction and the step. getMediaVolume returns the cached
 * fraction while the stream still sits at the cached step; otherwise it computes the fraction as
 * current step over max step. getMediaValue and setMediaValue simply forward to these two methods.
 */
package com.huawei.fastapp.api.module;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Audio Volume Module
 */
public class VolumeModule extends WXModule {
    private static final String TAG = "VolumeModule";

    private static final String KEY_VOLUME = "volume";

    private static final String KEY_VALUE = "value";

    private static final float MEDIA_STREAM_MAX_VOLUME = 1.0f;

    private static final String MEDIA_CURRENT_VOLUME = "value";

    /**
     * Last fraction passed to setMediaVolume. It stays NaN until the first set, so reads compute
     * the value instead.
     */
    private float mVolumeCache = Float.NaN;

    /**
     * Integer step chosen by the last set. It starts at 0 but is used only together with a non-NaN
     * mVolumeCache.
     */
    private int mVolumeSetCache = 0;

    private boolean checkInput(Object value, JSCallback callback) {
        if (value != null && value instanceof JSONObject) {
            JSONObject param = (JSONObject) value;
            // The "value" key takes precedence over "volume" when both are present.
            String volumeString = param.containsKey(KEY_VALUE) ? param.getString(KEY_VALUE)
                    : param.getString(KEY_VOLUME);
            if (!TextUtils.isEmpty(volumeString)) {
                try {
                    float newValue = Float.valueOf(volumeString);
                    // The range is 0 to 1 inclusive. Inputs such as "1.5", "-0.1" or "NaN" fail
                    // with code 202, because every comparison with NaN is false.
                    if (newValue >= 0 && newValue <= MEDIA_STREAM_MAX_VOLUME) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    FastLogUtils.e(TAG, "checkInput: NumberFormatException");
                }
            }
        }
        if (callback != null) {
            callback.invoke(Result.builder().fail("invalid param", 202));
        }
        return false;
    }

    /**
     * sync MethodName: getMediaValue
     *
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void getMediaValue(JSCallback callback) {
        getMediaVolume(callback);
    }

    /**
     * sync MethodName: getMediaVolume
     *
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void getMediaVolume(JSCallback callback) {
        // On a missing instance, context or audio manager, this returns without invoking the
        // callback.
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG,"getMediaVolume: mWXSDKInstance is null!");
            return;
        }
        Context context = mWXSDKInstance.getUIContext();
        if (context == null) {
            FastLogUtils.e(TAG, "getMediaVolume: context is null ");
            return;
        }

        AudioManager audioMgr = CommonUtils.castTo(context.getSystemService(Context.AUDIO_SERVICE),
                AudioManager.class, true);
        if (audioMgr == null) {
            FastLogUtils.e(TAG, "getMediaVolume: audio manager is null ");
            return;
        }
        int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float value;
        // The cache returns the exact fraction the caller set, which rounding to steps would lose.
        // With 15 steps, setting 0.5 stores step 8; reading then gives 0.5 rather than 8/15. If
        // the volume was changed elsewhere, the step differs and the fraction is recomputed.
        if (currentVolume == mVolumeSetCache && !Float.isNaN(mVolumeCache)) {
            value = mVolumeCache;
        } else {
            // For example, step 8 of 15 gives 0.5333.
            value = currentVolume * (MEDIA_STREAM_MAX_VOLUME / audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            FastLogUtils.d(TAG, "getMediaVolume: media volume = " + value);
        }

        if (callback != null) {
            Map<String, Object> resultMap = new HashMap<String, Object>(1);
            resultMap.put(MEDIA_CURRENT_VOLUME, value);
            callback.invoke(Result.builder().success(resultMap));
        }
    }

    /**
     * sync MethodName: setMediaValue
     *
     * @param value    Object
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void setMediaValue(Object value, JSCallback callback) {
        setMediaVolume(value, callback);
    }

    /**
     * sync MethodName: setMediaVolume
     *
     * @param value    Object
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void setMediaVolume(Object value, JSCallback callback) {
        if (!checkInput(value, callback)) {
            FastLogUtils.e(TAG,"setMediaVolume: input err.");
            return;
        }
        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG,"setMediaVolume: mWXSDKInstance is null!");
            return;
        }
        Context context = mWXSDKInstance.getUIContext();
        if (context == null) {
            FastLogUtils.e(TAG, "setMediaVolume: context is null ");
            return;
        }
        JSONObject param = (JSONObject) value;
        // Uses the same key precedence as checkInput, so the value read is the one that was
        // validated.
        String volumeKey = param.containsKey(KEY_VALUE) ? KEY_VALUE : KEY_VOLUME;
        float volume = param.getFloatValue(volumeKey);
        mVolumeCache = volume;

        AudioManager audioMgr = CommonUtils.castTo(context.getSystemService(Context.AUDIO_SERVICE),
                AudioManager.class, true);
        if (audioMgr == null) {
            FastLogUtils.e(TAG, "setMediaVolume: audio manager is null ");
            if (callback != null) {
                callback.invoke(Result.builder().fail("audio manager is null", 200));
            }
            return;
        }

        int volumeMax = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, 0.3 with a maximum of 15 gives 4.5, which Math.round turns into step 5.
        int volumeSet = Math.round(volume / MEDIA_STREAM_MAX_VOLUME * volumeMax);
        mVolumeSetCache = volumeSet;
        FastLogUtils.d(TAG, "setMediaVolume: volume=" + volume + ", volumeMax=" + volumeMax
            + ", volumeSet=" + volumeSet);
        // FLAG_SHOW_UI shows the system volume panel, and FLAG_PLAY_SOUND plays a feedback tone.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSet,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

        if (callback != null) {
            callback.invoke(Result.builder().success("setMediaVolume success"));
        }
    }
}
