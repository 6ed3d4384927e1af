/*
 * Launches a native app from the game runtime by forwarding the parameter string to the
 * "game.router" bridge module. The outcome goes back to native code through
 * JNI.onLaunchNativeAppComplete. After a successful invoke, the bridge callback makes that report
 * by packing its message and arguments into JSON. Empty parameters, or an exception thrown by
 * invoke, produce a failure report with code 200 instead.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

public class NativeAppRouter {
    private static final String TAG = "HWGameRouter";

    public void launchNativeApp(String params) {
        FastLogUtils.i(TAG, "launchNativeApp to app begin.");

        String failedMessage = "param is null.";

        try {
            if (!TextUtils.isEmpty(params)) {
                // The message is switched before invoking, so a caught exception reports the
                // invoke failure rather than the empty-parameter case.
                failedMessage = "launchNativeApp Exception";
                BridgeManager.getInstance().invoke("game.router", "launchNativeApp", params,
                                new GameJsCallback() {
                                    @Override
                                    public void onCallback(String message, Object[] args) {
                                        String result = GameJsCallback.buildCallbackJson(message, args);
                                        JNI.onLaunchNativeAppComplete(result);
                                    }
                                });
                // Returning here skips the failure report, because the callback delivers the
                // result.
                return;
            }
        } catch (Exception e) {
            // the failure is reported below
        }
        reportLaunchFailure(failedMessage);
    }

    public void reportLaunchFailure(String message) {
        FastLogUtils.i(TAG, "launchNativeApp fail.");
        String result = GameJsCallback.failure(message, 200);
        JNI.onLaunchNativeAppComplete(result);
    }
}
