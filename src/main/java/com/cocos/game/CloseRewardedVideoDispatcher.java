/*
 * Reports a rewarded video ad's close result, the ad id and result string from its task, to native
 * code if JNI.nativeReady is true; otherwise it is dropped.
 */
package com.cocos.game;

final class CloseRewardedVideoDispatcher implements Runnable {
    final CloseRewardedVideoTask owner;

    CloseRewardedVideoDispatcher(CloseRewardedVideoTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnCloseRewardedVideoAdResult(owner.adId, owner.result);
    }
}
