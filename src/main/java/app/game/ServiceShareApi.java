/*
 * Sends a share request to the bridge's game.serviceShare module and relays every event to
 * JNI.onServiceShareComplete. If invokeMethod throws, a fail result with code -1 is reported and
 * the exception is logged.
 */
package app.game;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastAppLog;

import java.security.SecureRandom;

public class ServiceShareApi {

    private static final String TAG = "HwGameServiceShare";

    public void share(String params) {
        try {
            GameBridge.getInstance().invokeMethod("game.serviceShare", "share", params, new ShareCallback());
        } catch (Exception e) {
            JNI.onServiceShareComplete(GameCallback.buildFailResult("call share exception.", -1));
            FastAppLog.warn(TAG, "call share exception.", e);
        }
    }

    private static class ShareCallback  extends GameCallback {

        private String instanceId ;
        private String callbackId;

        /**
         * Each callback gets a prefix plus a random number from 0 to 9999, for example HW0 through
         * HW9999 for the instance id.
         */
        public ShareCallback() {
            SecureRandom random = new SecureRandom();

            instanceId = "HW" + random.nextInt(10000);
            callbackId = "GAME" + random.nextInt(10000);
        }

        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onServiceShareComplete(GameCallback.buildResult(event, args));
        }

        /**
         * These overrides return this callback's own random ids in place of the base class values.
         */
        @Override
        public String getCallbackId() {
            return callbackId;
        }

        @Override
        public String getInstanceId() {
            return instanceId;
        }
    }
}
