/*
 * Sends a share request for a URL to the bridge's "game.systemShare" module. The result goes back
 * to the native game engine through JNI.onSystemShareComplete, as a callback JSON string. If
 * invoking the bridge throws, a failure with code -1 is reported instead.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;

public class SystemShare {

    public void share(String url) {
        try {
            BridgeManager.getInstance().invoke("game.systemShare",
                    "share", url, new ShareCallback());
        } catch (Exception e) {
            JNI.onSystemShareComplete(
                    GameJsCallback.failure("share failed", -1));
        }
    }

    /**
     * Converts the bridge's error message and return values into callback JSON for the engine.
     */
    static class ShareCallback extends GameJsCallback {
        private ShareCallback() {}

        @Override
        public void onCallback(String errorMsg, Object[] returnValue) {
            JNI.onSystemShareComplete(GameJsCallback.buildCallbackJson(errorMsg, returnValue));
        }
    }
}
