/*
 * Holds the outcome of a custom command: a result Bundle, a request id, a success flag and a
 * message. run defers delivery to a CustomCommandDispatcher through RunQueue.
 */
package com.cocos.game;

import android.os.Bundle;

import com.huawei.fastapp.RunQueue;

final class CustomCommandTask implements Runnable {
    final Bundle data;
    final int requestId;
    final boolean success;
    final String message;

    CustomCommandTask(Bundle data, int requestId, boolean success, String message) {
        this.data = data;
        this.requestId = requestId;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new CustomCommandDispatcher(this));
    }
}
