package com.huawei.hms.mlsdk.tts.engine;

import android.os.Bundle;

import com.huawei.hms.mlsdk.tts.event.AudioData;

/**
 * Basic interface for TTS engine
 *
 */
public interface TtsEngineListener {

    /**
     * onStart
     *
     * @param utteranceId utteranceId
     */
    void onStart(String utteranceId);

    /**
     * onInfo
     *
     * @param utteranceId utteranceId
     * @param info  info
     */
    void onInfo(String utteranceId, String info);

    /**
     * onProgress
     *
     * @param utteranceId utteranceId
     * @param progress  progress
     * @param audioData  audio data
     */
    void onProgress(String utteranceId, int progress, String audioData);

    /**
     * Bundle form of onProgress: the same utterance id and progress, with the data passed as a
     * Bundle instead of a String.
     */
    void onProgressBundle(String utteranceId, int progress, Bundle zipData);

    /**
     * onStop
     *
     * @param utteranceId utteranceId
     */
    void onStop(String utteranceId);

    /**
     * onEvent
     *
     * @param msg msg
     */
    void onEvent(AudioData msg);

}
