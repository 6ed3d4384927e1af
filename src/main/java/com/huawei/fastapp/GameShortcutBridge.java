/*
 * Lets a game's native layer ask the "game.shortCut" bridge module to install a shortcut or report
 * whether one is installed. Results come back through JNI. Each request has its own callback class
 * that forwards the bridge result as JSON to the matching JNI completion method. If the invoke
 * call itself throws, a failure with code -1 goes to that same JNI method instead.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;

public class GameShortcutBridge {
    public void installShortcut(String params) {
        try {
            BridgeManager.getInstance().invoke("game.shortCut", "install", params, new GameShortcutBridge.InstallCallback());
        } catch (Exception e) {
            // The failure goes to the same JNI method the callback would use, so the native side
            // still gets an install result.
            JNI.onInstallComplete(GameJsCallback.failure("call install failed.", -1));
        }

    }

    public void queryHasInstalled() {
        try {
            BridgeManager.getInstance().invoke("game.shortCut", "hasInstalled", new GameShortcutBridge.HasInstalledCallback());
        } catch (Exception e) {
            JNI.onHasInstalledComplete(GameJsCallback.failure("call hasInstalled failed.", -1));
        }

    }

    static class InstallCallback extends GameJsCallback {
        private InstallCallback() {
        }

        @Override
        public void onCallback(String result, Object[] args) {
            // buildCallbackJson packs the bridge's result string and arguments into the JSON the
            // native side receives.
            JNI.onInstallComplete(GameJsCallback.buildCallbackJson(result, args));
        }
    }

    static class HasInstalledCallback extends GameJsCallback {
        private HasInstalledCallback() {
        }

        @Override
        public void onCallback(String result, Object[] args) {
            JNI.onHasInstalledComplete(GameJsCallback.buildCallbackJson(result, args));
        }
    }
}
