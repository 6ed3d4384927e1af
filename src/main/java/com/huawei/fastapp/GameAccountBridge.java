/*
 * Forwards game account requests (login, show or hide the float window, save player info) to
 * BridgeManager under the "game.account" module. Each request passes its own callback, which
 * builds the result JSON with GameJsCallback.buildCallbackJson and hands it to the matching JNI
 * completion method. If invoke throws, that same JNI method is called at once with a failure
 * result and code -1, so a thrown call still produces a completion.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;

public class GameAccountBridge {

    public GameAccountBridge() {

    }

    /**
     * functionName is passed through to invoke unchanged and is not read here.
     */
    public void login(String functionName) {
        try {
            BridgeManager.getInstance().invoke("game.account", "login", functionName, new LoginCallback());
        } catch (Exception e) {
            // The exception itself is discarded; native code sees only this fixed message and the
            // -1 code.
            JNI.onGameLoginComplete(GameJsCallback.failure("call gameLogin fail.", -1));
        }
    }

    public void hideFloatWindow(String functionName) {
        try {
            BridgeManager.getInstance().invoke("game.account", "hideFloatWindow", functionName,
                    new HideFloatWindowCallback());
        } catch (Exception e) {
            JNI.onHideFloatWindowComplete(GameJsCallback.failure("call hideFloatWindow fail.", -1));
        }
    }

    public void savePlayerInfo(String functionName) {
        try {
            BridgeManager.getInstance().invoke("game.account", "savePlayerInfo", functionName,
                    new SavePlayerInfoCallback());
        } catch (Exception e) {
            JNI.onSavePlayerInfoComplete(GameJsCallback.failure("call savePlayerInfo fail.", -1));
        }
    }

    public void showFloatWindow(String functionName) {
        try {
            BridgeManager.getInstance().invoke("game.account", "showFloatWindow", functionName,
                    new ShowFloatWindowCallback());
        } catch (Exception e) {
            JNI.onShowFloatWindowComplete(GameJsCallback.failure("call showFloatWindow fail.", -1));
        }
    }

    /**
     * A static nested class with a private constructor, so only GameAccountBridge creates
     * instances.
     */
    static class LoginCallback extends GameJsCallback {
        private LoginCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            // The login completion is sent first for every status, and the player id follows as a
            // separate call.
            JNI.onGameLoginComplete(GameJsCallback.buildCallbackJson(status, args));
            String playerId;
            // The id is read only when the status is "success" and the first argument is a
            // fastjson JSONObject; a status of "fail", or a String in args[0], gives no id.
            if ("success".equals(status) && args != null && args.length > 0 && args[0] instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) args[0];
                playerId = jsonObject.getString("playerId");
            } else {
                playerId = null;
            }
            // Native code always gets a non-null string, which is empty when no id was found or
            // the JSONObject had no playerId key.
            JNI.onGetPlayerId(playerId == null ? "" : playerId);
        }
    }

    static class SavePlayerInfoCallback extends GameJsCallback {
        private SavePlayerInfoCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onSavePlayerInfoComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class ShowFloatWindowCallback extends GameJsCallback {
        private ShowFloatWindowCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onShowFloatWindowComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class HideFloatWindowCallback extends GameJsCallback {
        private HideFloatWindowCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onHideFloatWindowComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }

}
