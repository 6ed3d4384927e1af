/*
 * Holds an audioId and state value; run submits an AudioStreamDispatcher through RunQueue so the
 * pair reaches native code.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;

final class AudioStreamTask implements Runnable {
    final int audioId;
    final int state;

    AudioStreamTask(int audioId, int state) {
        this.audioId = audioId;
        this.state = state;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new AudioStreamDispatcher(this));
    }
}
