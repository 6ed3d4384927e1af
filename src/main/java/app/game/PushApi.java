package app.game;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * Push subscription calls on the "game.push" module, each reported to its own native completion.
 */
public class PushApi {
    private static final String TAG = "GamePush";

    /**
     * "off" takes no callback, so native code is never told the outcome. An exception is only
     * logged.
     */
    public void turnOffPush() {
        try {
            GameBridge.getInstance().invokeMethod("game.push", "off");
        } catch (Exception e) {
            FastAppLog.error(TAG, "push off exception.", e);
        }
    }

    /**
     * Failure is reported as -1 through onPushOnComplete.
     */
    public void turnOnPush() {
        try {
            GameBridge.getInstance().invokeMethod("game.push", "on", new  PushOnCallback());
        } catch (Exception e) {
            JNI.onPushOnComplete(GameCallback.buildFailResult("push unsubscribe failed", -1));
        }
    }

    public void subscribePush() {
        try {
            GameBridge.getInstance().invokeMethod("game.push", "subscribe", new PushSubscribeCallback());
        } catch (Exception e) {
            JNI.onPushSubscribeComplete(GameCallback.buildFailResult("push subscribe failed", -1));
        }
    }

    public void unsubscribePush() {
        try {
            GameBridge.getInstance().invokeMethod("game.push", "unsubscribe", new PushUnsubscribeCallback());
        } catch (Exception e) {
            JNI.onPushUnsubscribeComplete(GameCallback.buildFailResult("push unsubscribe failed", -1));
        }

    }

    private static class PushOnCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onPushOnComplete(GameCallback.buildResult(event, args));
        }

    }

    private static class PushUnsubscribeCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onPushUnsubscribeComplete(GameCallback.buildResult(event, args));
        }

    }

    private static class PushSubscribeCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onPushSubscribeComplete(GameCallback.buildResult(event, args));
        }

    }
}
