package com.huawei.hms.mlsdk.asr;

import android.os.Bundle;

import com.huawei.hms.mlsdk.asr.engine.annotation.KeepASR;

/**
 * This class is used to set a speech recognition callback, which is invoked when the speech recognizer
 * receives the speech recognition result or encounters an error.
 *
 * This class represents the listener of the client-side speech recognition service. By implementing the
 * {@link #onStartListening()}, {@link #onStartingOfSpeech()}, {@link #onVoiceDataReceived(byte[], float, Bundle)},
 * {@link #onRecognizingResults(Bundle)}, {@link #onResults(Bundle)},
 * {@link #onError(int, String)}, and {@link #onState(int, Bundle)}, you will get the events
 * (callback timing) related to each status change in speech recognition, including recorder and
 * algorithm operations.
 *
 */
@KeepASR
public interface MLAsrListener {
    void onStartingOfSpeech();

    /**
     * Invoked when the recognizer receives the speech recognition result.
     */
    void onResults(Bundle results);

    void onRecognizingResults(Bundle partialResults);

    /**
     * Invoked when the recognizer encounters an error, with its code and message.
     */
    void onError(int error, String errorMessage);

    void onStartListening();

    /**
     * Delivers recorder data: the voice bytes, an energy value and extra parameters.
     */
    void onVoiceDataReceived(byte[] voice, float energy, Bundle params);

    void onState(int state, Bundle params);
}
