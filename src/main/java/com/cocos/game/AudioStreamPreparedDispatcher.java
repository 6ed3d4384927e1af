/*
 * Forwards every field of an AudioStreamPreparedTask, in constructor order, to
 * nativeExecuteAudioEngineStreamPreparedCallback, and returns without calling native code while
 * JNI.nativeReady is false.
 */
package com.cocos.game;

final class AudioStreamPreparedDispatcher implements Runnable {
    final AudioStreamPreparedTask owner;

    AudioStreamPreparedDispatcher(AudioStreamPreparedTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeExecuteAudioEngineStreamPreparedCallback(owner.playerId, owner.prepared, owner.shouldPlay, owner.duration, owner.errorCode, owner.errorMessage);
    }
}
