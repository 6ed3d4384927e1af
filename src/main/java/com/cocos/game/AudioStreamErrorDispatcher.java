/*
 * Sends the audioId, playerId, error code and message carried by an AudioStreamErrorTask to native
 * code, skipping the call while JNI.nativeReady is false.
 */
package com.cocos.game;

final class AudioStreamErrorDispatcher implements Runnable {
    final AudioStreamErrorTask owner;

    AudioStreamErrorDispatcher(AudioStreamErrorTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeExecuteAudioEngineStreamErrorCallback(owner.audioId, owner.playerId, owner.errorCode, owner.errorMessage);
    }
}
