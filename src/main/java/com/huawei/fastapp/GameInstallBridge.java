/*
 * Static entry points called from native game code: each parses a JSON string, forwards it to the
 * "game.install" module through BridgeManager, and reports the outcome through a matching JNI
 * method. Asynchronous results come back through the nested callback classes, which turn "success"
 * and "fail" (and "callback" for registration) into callback JSON and ignore "destroy" and unknown
 * types. If invoke throws, a failure JSON with code 2001 goes immediately to the same JNI method
 * the callback would use. Disconnect has no callback and reports success as soon as invoke
 * returns.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * cocos GameInstall
 *
 */
public class GameInstallBridge {
    private static final String PACKAGE_NAME_KEY = "packageName";

    private static final String TAG = "HwGameInstall";

    /**
     * Error code attached to every failure raised when the bridge call itself throws.
     */
    private static final int ERROR_CODE = 2001;

    public static void connect(String jsonObject) {
        FastLogUtils.iF(TAG, " [connectAG] ");
        // Parsing runs before the try, so a parse exception reaches the caller instead of
        // producing an onAgdConnectResult failure.
        JSONObject jsonObject1 = JSON.parseObject(jsonObject);
        try {
            // The real result arrives later through ConnectCallback, not from this call.
            BridgeManager.getInstance().invoke("game.install", "connect", jsonObject1, new ConnectCallback());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "connect failed:" + e);
            JNI.onAgdConnectResult(GameJsCallback.failure("call connect fail.", ERROR_CODE));
        }
    }

    public static void disconnect() {
        FastLogUtils.iF(TAG, " [disconnectAG] ");
        try {
            // No callback is passed, so success below only means invoke returned without throwing,
            // not that the module finished disconnecting.
            BridgeManager.getInstance().invoke("game.install", "disconnect");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "disconnect failed:" + e);
            String result = GameJsCallback.failure("call disconnect fail.", ERROR_CODE);
            JNI.onAgdDisconnectResult(result);
            return;
        }
        // The success payload carries one message string as its only argument.
        String result = GameJsCallback.buildCallbackJson("success", new Object[] {"disconnect success"});
        JNI.onAgdDisconnectResult(result);
    }

    public static void downloadApp(String jsonObject) {
        FastLogUtils.iF(TAG, " [downloadAPP] ");
        JSONObject jsonObject1 = JSON.parseObject(jsonObject);
        try {
            BridgeManager.getInstance().invoke("game.install", "startDownloadTask", jsonObject1,
                new DownloadCallback());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startDownloadTask failed:" + e);
            JNI.onAgdStartInstallResult(
                GameJsCallback.failure("call startDownloadTask fail.", ERROR_CODE));
        }
    }

    public static void registerInstallCallback(String jsonObject) {
        FastLogUtils.iF(TAG, " [registerInstallCallback] ");
        JSONObject jsonObject1 = JSON.parseObject(jsonObject);
        // The package name is read before the try so the failure path can still tag its result
        // with it.
        String packageName = jsonObject1.getString(PACKAGE_NAME_KEY);
        try {
            // RegisterCallback keeps the package name so each event it relays is tagged for the
            // native side.
            BridgeManager.getInstance().invoke("game.install", "registerDownloadCallback", jsonObject1,
                new RegisterCallback(packageName));
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "registerInstallCallback failed:" + e);
            JNI.onAgdInstallCallbackResult(packageName,
                GameJsCallback.failure("call registerDownloadCallback fail.", ERROR_CODE));
        }
    }

    public static void unregisterInstallCallback(String jsonObject) {
        FastLogUtils.iF(TAG, " [unregisterInstallCallback] ");
        JSONObject jsonObject1 = JSON.parseObject(jsonObject);
        String packageName = jsonObject1.getString(PACKAGE_NAME_KEY);
        try {
            BridgeManager.getInstance().invoke("game.install", "unregisterDownloadCallback", jsonObject1,
                new UnregisterCallback(packageName));
        } catch (Exception e) {
            // Failures here go straight to the native side with the package name.
            JNI.onAgdUnregisterCallbackResult(packageName,
                GameJsCallback.failure("call unregisterDownloadCallback fail.", ERROR_CODE));
        }
    }

    static class ConnectCallback extends GameJsCallback {
        /**
         * Private constructor: only the outer class creates these, one per connect call.
         */
        private ConnectCallback() {
        }

        @Override
        public void onCallback(String type, Object[] args) {
            FastLogUtils.iF(TAG, " [AgdConnectCallback] ");
            switch (type) {
                case "success":
                case "fail":
                    JNI.onAgdConnectResult(GameJsCallback.buildCallbackJson(type, args));
                    break;
                // "destroy" is swallowed so the native side sees only success or failure.
                case "destroy":
                    break;
                default:
                    break;
            }
        }
    }

    static class DownloadCallback extends GameJsCallback {
        private DownloadCallback() {
        }

        @Override
        public void onCallback(String type, Object[] args) {
            FastLogUtils.iF(TAG, " [AgdInstallCallback] ");
            switch (type) {
                case "success":
                case "fail":
                    JNI.onAgdStartInstallResult(GameJsCallback.buildCallbackJson(type, args));
                    break;
                case "destroy":
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Unlike the other callbacks, this one also forwards "callback" events, which carry ongoing
     * install updates for the package.
     */
    static class RegisterCallback extends GameJsCallback {

        private String packageName;

        RegisterCallback(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onCallback(String type, Object[] args) {
            FastLogUtils.iF(TAG, "[AgdInstallRegisterCallback] ");
            switch (type) {
                case "success":
                case "callback":
                case "fail":
                    JNI.onAgdInstallCallbackResult(packageName, GameJsCallback.buildCallbackJson(type, args));
                    break;
                case "destroy":
                    break;
                default:
                    break;
            }
        }
    }

    static class UnregisterCallback extends GameJsCallback {

        /**
         * Stored at creation so results can be matched to the package that was unregistered.
         */
        private String packageName;

        UnregisterCallback(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onCallback(String type, Object[] args) {
            FastLogUtils.iF(TAG, " [AgdInstallUnregisterCallback]");
            switch (type) {
                case "success":
                case "fail":
                    JNI.onAgdUnregisterCallbackResult(packageName, GameJsCallback.buildCallbackJson(type, args));
                    break;
                case "destroy":
                    break;
                default:
                    break;
            }
        }
    }
}
