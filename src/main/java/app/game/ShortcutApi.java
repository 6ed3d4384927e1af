/*
 * Calls the bridge's game.shortCut module for hasInstalled and install. Each event is relayed to
 * JNI.onHasInstalledComplete or JNI.onInstallComplete, and a fail result with code -1 is reported
 * if the call itself throws.
 */
package app.game;

import com.cocos.game.JNI;

public class ShortcutApi {
    public void checkInstalled() {
        try {
            // hasInstalled uses the invokeMethod overload without a params argument, because the
            // check takes no input.
            GameBridge.getInstance().invokeMethod("game.shortCut", "hasInstalled", new HasInstalledCallback());
        } catch (Exception e) {
            JNI.onHasInstalledComplete(GameCallback.buildFailResult("call hasInstalled failed.", -1));
        }
    }

    public void install(String params) {
        try {
            GameBridge.getInstance().invokeMethod("game.shortCut", "install", params, new InstallCallback());
        } catch (Exception e) {
            JNI.onInstallComplete(GameCallback.buildFailResult("call install failed.", -1));
        }
    }

    private static class InstallCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onInstallComplete(GameCallback.buildResult(event, args));
        }
    }

    private static class HasInstalledCallback extends GameCallback {
        @Override
        public void onEvent(String event, Object[] args) {
            JNI.onHasInstalledComplete(GameCallback.buildResult(event, args));
        }
    }
}
