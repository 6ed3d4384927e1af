/*
 * Forwards share data to the "game.serviceShare" bridge module and reports the outcome to the game
 * engine through JNI.onServiceShareComplete. The report comes either from ShareCallback or, when
 * the invoke call throws, as an immediate failure with code -1.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import java.security.SecureRandom;

/**
 * 分享能力接受处理接口
 */
public class ServiceShareHandler {
    private static final String TAG = "HwGameServiceShare";

    /**
     * 分享
     *
     * @param data 分享数据
     */
    public void share(String data) {
        try {
            BridgeManager.getInstance().invoke("game.serviceShare", "share", data, new ShareCallback());
        } catch (Exception e) {
            JNI.onServiceShareComplete(GameJsCallback.failure("call share exception.", -1));
            FastLogUtils.w(TAG, "call share exception.", e);
        }
    }

    static class ShareCallback extends GameJsCallback {
        /**
         * Built as "HW" or "GAME" plus a SecureRandom number from 0 to 9999, for example "HW42"
         * and "GAME7301".
         */
        private String instanceId;
        private String callbackId;

        public ShareCallback() {
            SecureRandom random = new SecureRandom();
            instanceId = "HW" + random.nextInt(10000);
            callbackId = "GAME" + random.nextInt(10000);
        }

        @Override
        public void onCallback(String methodName, Object[] args) {
            // Each bridge callback, whatever its method name, is turned into JSON and sent on.
            JNI.onServiceShareComplete(buildCallbackJson(methodName, args));
        }

        @Override
        public String getCallbackId() {
            return this.callbackId;
        }

        @Override
        public String getInstanceId() {
            return this.instanceId;
        }
    }
}
