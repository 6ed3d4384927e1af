/*
 * Hands a settings value and its request id from a GetSettingTask to nativeOnGetSetting, only when
 * JNI.nativeReady is true.
 */
package com.cocos.game;

final class GetSettingDispatcher implements Runnable {
    final GetSettingTask owner;

    GetSettingDispatcher(GetSettingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnGetSetting(owner.requestId, owner.value);
    }
}
