/*
 * Immutable record of one audio stream error: an audioId, playerId, numeric code and message.
 * Running it wraps it in an AudioStreamErrorDispatcher and passes that to RunQueue's runOrQueue.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;

final class AudioStreamErrorTask implements Runnable {
    final int audioId;
    final int playerId;
    final int errorCode;
    final String errorMessage;

    AudioStreamErrorTask(int audioId, int playerId, int errorCode, String errorMessage) {
        this.audioId = audioId;
        this.playerId = playerId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new AudioStreamErrorDispatcher(this));
    }
}
