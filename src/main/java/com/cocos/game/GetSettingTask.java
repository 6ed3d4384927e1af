/*
 * Holds a request id with its settings value; run submits a GetSettingDispatcher via RunQueue to
 * carry both to native code.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;

final class GetSettingTask implements Runnable {
    final int requestId;
    final String value;

    GetSettingTask(int requestId, String value) {
        this.requestId = requestId;
        this.value = value;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new GetSettingDispatcher(this));
    }
}
