package com.huawei.hiai.asr.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiai.asr.IAsrListener;

/**
 * Forwards remote recognizer callbacks as messages to the listener handler.
 */

public final class InternalAsrServerListener extends IAsrListener.Stub {
    /**
     * on the beginning of speech event.
     */
    protected static final int MSG_ON_BEGINNING_OF_SPEECH = 1;
    /**
     * on the audio data received event.
     */
    protected static final int MSG_ON_BUFFER_RECEIVED = 2;
    /**
     * on the end of speech event.
     */
    protected static final int MSG_ON_END_OF_SPEECH = 3;
    /**
     * on the error event.
     */
    protected static final int MSG_ON_ERROR = 4;
    /**
     * on the init event.
     */
    protected static final int MSG_ON_INIT = 5;
    /**
     * on the full results event.
     */
    protected static final int MSG_ON_RESULTS = 6;
    /**
     * on the intermediate result event.
     */
    protected static final int MSG_ON_PARTIAL_RESULTS = 7;
    /**
     * on the volume gain event.
     */
    protected static final int MSG_ON_RMS_CHANGED = 8;
    /**
     * on the extended event.
     */
    protected static final int MSG_ON_EVENT = 9;

    /**
     * on the session ends event.
     */
    protected static final int MSG_ON_END = 10;
    /**
     * on lexicon updated.
     */
    protected static final int MSG_ON_LEXICON_UPDATE = 11;

    /**
     * on the recording - start event.
     */
    protected static final int MSG_ON_RECORD_START = 12;

    /**
     * on the recording - end event.
     */
    protected static final int MSG_ON_RECORD_END = 13;

    /**
     * on the service connected event.
     */
    protected static final int MSG_SERVICE_CONNECTED = 14;

    /**
     * on the service disconnected event.
     */
    protected static final int MSG_SERVICE_DISCONNECTED = 15;

    /**
     * This must be set before any callback arrives. A null handler leaves the message without a
     * target, and sendToTarget then throws NullPointerException.
     */
    private Handler listenerHandler;

    /**
     * Remote callbacks arrive on binder threads. Each is posted to listenerHandler so the client
     * listener runs on the looper chosen at init.
     */
    @Override
    public void onBeginningOfSpeech() {
        Message.obtain(listenerHandler, MSG_ON_BEGINNING_OF_SPEECH).sendToTarget();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Message.obtain(listenerHandler, MSG_ON_BUFFER_RECEIVED, buffer).sendToTarget();
    }

    @Override
    public void onEnd() {
        Message.obtain(listenerHandler, MSG_ON_END).sendToTarget();
    }

    @Override
    public void onEndOfSpeech() {
        Message.obtain(listenerHandler, MSG_ON_END_OF_SPEECH).sendToTarget();
    }

    @Override
    public void onError(int error) {
        // The int is boxed to Integer, which InternalHandle checks for before calling onError.
        Message.obtain(listenerHandler, MSG_ON_ERROR, error).sendToTarget();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // eventType fills both arg1 and arg2. The receiver reads only arg1.
        Message.obtain(listenerHandler, MSG_ON_EVENT, eventType, eventType, params).sendToTarget();
    }

    @Override
    public void onInit(Bundle params) {
        Message.obtain(listenerHandler, MSG_ON_INIT, params).sendToTarget();
    }

    @Override
    public void onLexiconUpdated(String path, int state) {
        // The state fills both arg1 and arg2. The receiver passes arg1 to onLexiconUpdated.
        Message.obtain(listenerHandler, MSG_ON_LEXICON_UPDATE, state, state, path).sendToTarget();
    }

    @Override
    public void onPartialResults(Bundle results) {
        Message.obtain(listenerHandler, MSG_ON_PARTIAL_RESULTS, results).sendToTarget();
    }

    @Override
    public void onRecordEnd() {
        Message.obtain(listenerHandler, MSG_ON_RECORD_END).sendToTarget();
    }

    @Override
    public void onRecordStart() {
        Message.obtain(listenerHandler, MSG_ON_RECORD_START).sendToTarget();
    }

    @Override
    public void onResults(Bundle results) {
        Message.obtain(listenerHandler, MSG_ON_RESULTS, results).sendToTarget();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The float is boxed to Float, matching the instanceof check in InternalHandle.
        Message.obtain(listenerHandler, MSG_ON_RMS_CHANGED, rmsdB).sendToTarget();
    }

    public void setListenerHandler(Handler listenerHandler) {
        this.listenerHandler = listenerHandler;
    }
}
