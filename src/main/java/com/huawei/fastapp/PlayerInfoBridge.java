package com.huawei.fastapp;

import com.cocos.game.JNI;

/**
 * Forwards the real-name player calls of the game to the "game.account" module and reports each
 * result to native code through its own JNI completion. GameAccountBridge holds the plain login
 * and save calls of the same module.
 */
public class PlayerInfoBridge {

    public PlayerInfoBridge() {
    }

    /**
     * Any exception from invoke is reported through the same JNI completion as an error result
     * with code -1, so the game always receives a completion.
     */
    public void getPlayerExtraInfo(String json) {
        try {
            BridgeManager.getInstance().invoke("game.account", "getPlayerExtraInfo", json,
                    new PlayerExtraInfoCallback());
        } catch (Exception e) {
            JNI.onGetPlayerExtraInfoResult(GameJsCallback.failure("call getPlayerExtraInfo fail.", -1));
        }
    }

    public void getCachePlayerId() {
        try {
            BridgeManager.getInstance().invoke("game.account", "getCachePlayerId", null,
                    new CachePlayerIdCallback());
        } catch (Exception e) {
            JNI.onGetCachePlayerIdResult(GameJsCallback.failure("call getCachePlayerId fail.", -1));
        }
    }

    public void login(String json) {
        try {
            BridgeManager.getInstance().invoke("game.account", "loginWithReal", json, new LoginWithRealCallback());
        } catch (Exception e) {
            JNI.onGameLoginWithRealComplete(GameJsCallback.failure("call loginWithReal fail.", -1));
        }
    }

    public void savePlayerInfo(String json) {
        try {
            BridgeManager.getInstance().invoke("game.account", "savePlayerInfoWithReal", json,
                    new SavePlayerInfoCallback());
        } catch (Exception e) {
            JNI.onSavePlayerInfoResult(GameJsCallback.failure("call savePlayerInfoWithReal fail.", -1));
        }
    }

    public void submitEvent(String json) {
        try {
            BridgeManager.getInstance().invoke("game.account", "submitPlayerEvent", json,
                    new SubmitPlayerEventCallback());
        } catch (Exception e) {
            JNI.onSubmitPlayerEventResult(GameJsCallback.failure("call submitPlayerEvent fail.", -1));
        }
    }

    static class PlayerExtraInfoCallback extends GameJsCallback {
        private PlayerExtraInfoCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onGetPlayerExtraInfoResult(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class CachePlayerIdCallback extends GameJsCallback {
        private CachePlayerIdCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onGetCachePlayerIdResult(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class LoginWithRealCallback extends GameJsCallback {
        private LoginWithRealCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onGameLoginWithRealComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class SavePlayerInfoCallback extends GameJsCallback {
        private SavePlayerInfoCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onSavePlayerInfoResult(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class SubmitPlayerEventCallback extends GameJsCallback {
        private SubmitPlayerEventCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onSubmitPlayerEventResult(GameJsCallback.buildCallbackJson(status, args));
        }
    }
}
