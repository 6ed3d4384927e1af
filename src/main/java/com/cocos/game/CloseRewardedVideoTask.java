/*
 * Stores an ad id and close result; running it passes a CloseRewardedVideoDispatcher built from
 * this task to RunQueue's runOrQueue.
 */
package com.cocos.game;

import com.huawei.fastapp.RunQueue;

final class CloseRewardedVideoTask implements Runnable {
    final String adId;
    final String result;

    CloseRewardedVideoTask(String adId, String result) {
        this.adId = adId;
        this.result = result;
    }

    @Override
    public final void run() {
        RunQueue.getInstance().runOrQueue(new CloseRewardedVideoDispatcher(this));
    }
}
