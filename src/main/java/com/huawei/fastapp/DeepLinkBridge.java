/*
 * Passes a deeplink string to the "game.deeplink" module's openDeeplink through BridgeManager,
 * catching any exception so none reaches the caller.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

public class DeepLinkBridge {
    private static final String TAG = "HwGameDeeplink";
    public void openDeeplink(String deeplink) {
        try {
            BridgeManager.getInstance().invokeModule("game.deeplink", "openDeeplink", deeplink);
        } catch(Exception e) {
            FastLogUtils.e(TAG, "open deeplink failed",e);
        }
    }
}
