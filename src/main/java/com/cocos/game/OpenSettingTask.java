/*
 * Stores a request id and the result of opening settings; run routes an OpenSettingDispatcher
 * through RunQueue so native code receives both.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;

final class OpenSettingTask implements Runnable {
    final int requestId;
    final String result;

    OpenSettingTask(int requestId, String result) {
        this.requestId = requestId;
        this.result = result;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new OpenSettingDispatcher(this));
    }
}
