/*
 * Forwards push calls from native game code to the "game.push" bridge module. On, subscribe and
 * unsubscribe each pass their own GameJsCallback subclass, which turns the bridge's event and
 * arguments into callback JSON and hands it to the matching JNI completion. If invoke throws, that
 * same completion gets a failure result with code -1 instead, so native code hears back either
 * way.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Push subscription calls on the "game.push" module, each reported to its own native completion.
 */
public class PushBridge {
    private static final String TAG = "GamePush";

    /**
     * "off" takes no callback, so native code is never told the outcome. An exception is only
     * logged.
     */
    public void pushOff() {
        try {
            BridgeManager.getInstance().invoke("game.push", "off");
        } catch (Exception e) {
            FastAppLog.error(TAG, "push off exception.", e);
        }
    }

    /**
     * Failure is reported as -1 through onPushOnComplete.
     */
    public void pushOn() {
        try {
            BridgeManager.getInstance().invoke("game.push", "on", new  PushOnCallback());
        } catch (Exception e) {
            JNI.onPushOnComplete(GameJsCallback.failure("push unsubscribe failed", -1));
        }
    }

    public void pushSubscribe() {
        try {
            BridgeManager.getInstance().invoke("game.push", "subscribe", new PushSubscribeCallback());
        } catch (Exception e) {
            JNI.onPushSubscribeComplete(GameJsCallback.failure("push subscribe failed", -1));
        }
    }

    public void pushUnsubscribe() {
        try {
            BridgeManager.getInstance().invoke("game.push", "unsubscribe", new PushUnsubscribeCallback());
        } catch (Exception e) {
            JNI.onPushUnsubscribeComplete(GameJsCallback.failure("push unsubscribe failed", -1));
        }

    }

    /**
     * Static nested, so a pending callback holds no reference to the PushBridge.
     */
    private static class PushOnCallback extends GameJsCallback {
        @Override
        public void onCallback(String event, Object[] args) {
            // Every event the bridge delivers here is forwarded without filtering; native code
            // reads the outcome from the JSON.
            JNI.onPushOnComplete(GameJsCallback.buildCallbackJson(event, args));
        }

    }

    private static class PushUnsubscribeCallback extends GameJsCallback {
        @Override
        public void onCallback(String event, Object[] args) {
            JNI.onPushUnsubscribeComplete(GameJsCallback.buildCallbackJson(event, args));
        }

    }

    private static class PushSubscribeCallback extends GameJsCallback {
        @Override
        public void onCallback(String event, Object[] args) {
            JNI.onPushSubscribeComplete(GameJsCallback.buildCallbackJson(event, args));
        }

    }
}
