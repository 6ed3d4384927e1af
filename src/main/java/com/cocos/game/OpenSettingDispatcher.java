/*
 * Sends an OpenSettingTask's request id and result string to nativeOnOpenSetting, unless
 * JNI.nativeReady is false.
 */
package com.cocos.game;

final class OpenSettingDispatcher implements Runnable {
    final OpenSettingTask owner;

    OpenSettingDispatcher(OpenSettingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) return;
        JNI.nativeOnOpenSetting(owner.requestId, owner.result);
    }
}
