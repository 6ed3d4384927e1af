/*
 * Delivers one audio state change, an audioId and state from an AudioStreamTask, to native code
 * when JNI.nativeReady is set.
 */
package com.cocos.game;

final class AudioStreamDispatcher implements Runnable {
    final AudioStreamTask owner;

    AudioStreamDispatcher(AudioStreamTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeExecuteAudioEngineStreamCallback(owner.audioId, owner.state);
    }
}
