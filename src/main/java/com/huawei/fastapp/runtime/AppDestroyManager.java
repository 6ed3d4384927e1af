package com.huawei.fastapp.runtime;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastBridgeManager;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.IBridgeMangerHooks;

/**
 * Tells the script side when an rpk goes to the background (its last activity stopped) or comes
 * back (its first activity started), and when its locale changed.
 */
public final class AppDestroyManager {
    private static final String TAG = "AppDestroyManager";

    private static final AppDestroyManager INSTANCE = new AppDestroyManager();

    private AppDestroyManager() {
    }

    public static AppDestroyManager getInstance() {
        return INSTANCE;
    }

    /**
     * The bridge the fast instances talk through.
     */
    public static IBridgeMangerHooks getBridgeManagerHooks() {
        return FastBridgeManager.getInstance();
    }

    public void onAllActivitiesStopped(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        FastAppLog.debug(TAG, "app hide " + packageName);
        FastBridgeManager.getInstance().callAppHide(packageName);
    }

    public void onFirstActivityStarted(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        FastAppLog.debug(TAG, "app show " + packageName);
        FastBridgeManager.getInstance().callAppShow(packageName);
    }

    public void updateLocaleInfo(String instanceId, String packageName, JSONObject localeInfo) {
        FastBridgeManager.getInstance().callUpdateLocale(instanceId, packageName, localeInfo);
    }
}
