/*
 * Captures the outcome of preparing an audio stream: the player id, whether it is prepared and
 * should play, its duration, and an error code with message. Running it hands an
 * AudioStreamPreparedDispatcher to RunQueue's runOrQueue, and that dispatcher makes the native
 * call.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;

final class AudioStreamPreparedTask implements Runnable {
    final int playerId;
    final boolean prepared;
    final boolean shouldPlay;
    final float duration;
    final int errorCode;
    final String errorMessage;

    AudioStreamPreparedTask(int playerId, boolean prepared, boolean shouldPlay, float duration, int errorCode, String errorMessage) {
        this.playerId = playerId;
        this.prepared = prepared;
        this.shouldPlay = shouldPlay;
        this.duration = duration;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new AudioStreamPreparedDispatcher(this));
    }
}
