package com.huawei.hiai.asr;

import android.os.Bundle;

/**
 * Interface for callback APIs used for ASR speech recognition.
 */
public interface AsrListener {
    /**
     * The ASR service is connected successfully.
     *
     */
    void onServiceConnected();

    /**
     * The ASR service is disconnected.
     *
     */
    void onServiceDisconnected();

    /**
     * Called during speech recognition when the input audio level changes.
     *
     *
     * @param rmsdB audio level
     */
    void onRmsChanged(float rmsdB);

    /**
     * Results of speech recognition.
     *
     * @param bundle Result of speech recognition.
     */
    void onResults(Bundle bundle);

    /**
     * Engine initialization.
     *
     *
     * @param bundle Result of the initialization.
     */
    void onInit(Bundle bundle);

    /**
     * Event that a user starts speaking.
     *
     */
    void onBeginningOfSpeech();

    /**
     * Event that a user stops speaking.
     *
     */
    void onEndOfSpeech();

    /**
     * Partial speech recognition results in real-time scenario.
     *
     *
     * @param bundle Partial speech recognition results in real-time scenario
     */
    void onPartialResults(Bundle bundle);

    /**
     * Error reporting API for the engine.
     *
     *
     * @param errorCode Error code of the engine
     */
    void onError(int errorCode);

    /**
     * Called when the event of the engine is sent.
     *
     * <p>See {@link AsrEvent}.
     *
     * @param eventType event type
     * @param params Event parameters
     */
    void onEvent(int eventType, Bundle params);

    /**
     * Called when the engine ends.
     *
     */
    void onEnd();

    /**
     * Speech data received from API callback.
     *
     *
     * @param buffer Speech data
     */
    void onBufferReceived(byte[] buffer);

    /**
     * Callback API used for updating the parameters of the engine.
     *
     *
     * @param bundle Result of the update
     */
    void onUpdateParams(Bundle bundle);

    /**
     * Callback API used for authenticating the engine.
     *
     *
     * @param bundle Result of the authentication
     */
    void onAuthenticate(Bundle bundle);

    /**
     * Callback API used for deleting the user data of the engine.
     *
     *
     * @param bundle Result of the deletion
     */
    void onDeleteUserData(Bundle bundle);

    /**
     * Callback API called before speech recording starts by the ASR engine.
     *
     */
    void onRecordStart();

    /**
     * Callback API called when the speech recording ends by the ASR engine.
     *
     */
    void onRecordEnd();

    /**
     * Callback API called when the lexicon is uploaded by the ASR engine.
     *
     *
     * @param lexiconName lexicon name
     * @param errorcode Error code of the engine
     */
    void onLexiconUpdated(String lexiconName, int errorcode);
}
