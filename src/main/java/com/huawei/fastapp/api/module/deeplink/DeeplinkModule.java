package com.huawei.fastapp.api.module.deeplink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * The "game.deeplink" module (registered in FastEngineUtils.registerGameModules): opens a deeplink
 * that the game hands over through DeepLinkBridge with whatever app on the device handles it. An
 * empty link, a missing context or no app for the link is only logged.
 */
public class DeeplinkModule extends WXModule {
    private static final String TAG = "DeeplinkModule";

    @JSMethod
    public void openDeeplink(String deeplink) {
        if (TextUtils.isEmpty(deeplink)) {
            FastLogUtils.w(TAG, "openDeeplink: empty deeplink");
            return;
        }
        Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
        if (context == null) {
            FastLogUtils.w(TAG, "openDeeplink: no context");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.w(TAG, "openDeeplink: no app handles the deeplink");
        }
    }
}
