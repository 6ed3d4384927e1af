/*
 * Each public method passes the game's JSON argument to BridgeManager along with a callback; the
 * module's answer reaches native code through that callback, and an exception thrown by invoke is
 * turned at once into a failure result with code -1 on the same JNI completion.
 */
package com.huawei.fastapp;

import com.cocos.game.JNI;

/**
 * Forwards the game's package queries to the "game.package" module (getInfo, getSignatureDigests)
 * and reports each result to native code through its own JNI completion.
 */
public class PackageInfoBridge {

    public PackageInfoBridge() {
    }

    public void getInstalledPackageInfo(String json) {
        try {
            BridgeManager.getInstance().invoke("game.package", "getInfo", json, new PackageInfoCallback());
        } catch (Exception e) {
            // Gives native code its completion even when the call never reached the module.
            JNI.onGetInstalledPackageInfoComplete(GameJsCallback.failure("call getInfo fail.", -1));
        }
    }

    public void getSignatureDigests(String json) {
        try {
            BridgeManager.getInstance().invoke("game.package", "getSignatureDigests", json,
                    new SignatureDigestsCallback());
        } catch (Exception e) {
            JNI.onGetSignatureDigestsComplete(GameJsCallback.failure("call getSignatureDigests fail.", -1));
        }
    }

    /**
     * Private constructor: only the enclosing bridge creates these callbacks, a new one per
     * request.
     */
    static class PackageInfoCallback extends GameJsCallback {
        private PackageInfoCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onGetInstalledPackageInfoComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }

    static class SignatureDigestsCallback extends GameJsCallback {
        private SignatureDigestsCallback() {
        }

        @Override
        public void onCallback(String status, Object[] args) {
            JNI.onGetSignatureDigestsComplete(GameJsCallback.buildCallbackJson(status, args));
        }
    }
}
