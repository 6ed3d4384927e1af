/*
 * Sends a share request to the bridge's game.systemShare module and relays every event to
 * JNI.onSystemShareComplete. If invokeMethod throws, a "share failed" result with code -1 is
 * reported instead.
 */
package app.game;

import com.cocos.game.JNI;

public class SystemShareApi {
    public void shareSystem(String params) {
        try {
            GameBridge.getInstance().invokeMethod("game.systemShare", "share", params, new SystemShareCallback());
        } catch (Exception e) {
            JNI.onSystemShareComplete(GameCallback.buildFailResult("share failed", -1));
        }
    }

    private static class SystemShareCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onSystemShareComplete(GameCallback.buildResult(event, args));
        }
    }
}
