/*
 * Asks the bridge's game.device getUDID call for the device UDID and passes the result to native
 * code through JNI as callback JSON.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;

public class UdidFetcher {
    public void requestUdid() {
        try {
            BridgeManager.getInstance().invoke(
                    "game.device",
                    "getUDID",
                    null,
                    new UdidCallback()
            );
        } catch (Exception e) {
            // If the invoke call throws, native code still gets notified, with a failure result
            // instead.
            JNI.onHwGetUDIDComplete(GameJsCallback.failure("getUDID failed.", 200));
        }
    }

    static class UdidCallback extends GameJsCallback {
        private UdidCallback() {

        }

        @Override
        public void onCallback(String success, Object[] data) {
            JNI.onHwGetUDIDComplete(GameJsCallback.buildCallbackJson(success, data));
        }
    }
}
