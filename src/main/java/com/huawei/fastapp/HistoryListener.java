/*
 * A listener whose hooks all have default bodies, so an implementation overrides only the ones it
 * needs. Each boolean hook answers false by default, the void hooks do nothing, and
 * createRenderParams gives null.
 */
package com.huawei.fastapp;

import android.view.View;
import android.widget.TextView;
import com.taobao.weex.WXSDKInstance;
import java.util.List;
import java.util.Map;

public interface HistoryListener extends FeatureChecker {
    default boolean areFeaturesEnabled(List<AppUsageInfo> list) {
        return false;
    }

    /**
     * The default is null rather than an empty map.
     */
    default Map<String, Object> createRenderParams() {
        return null;
    }

    default void hideActionBarView(int errorCode, TextView text) {
    }

    default boolean interceptLoadSuccess(RoutePageInfo pageInfo, RpkAppInfo appInfo) {
        return false;
    }

    default boolean isFeatureEnabled(String packageName) {
        return false;
    }

    default boolean onHistoryFailed(String message) {
        return false;
    }

    default boolean onHistoryLoaded(List<AppUsageInfo> list) {
        return false;
    }

    default void onPageReady() {
    }

    default void onPlatformVersionLow(RpkAppInfo info) {
    }

    default void onViewCreated(WXSDKInstance instance, View rootView) {
    }

    default void startDebugScreenshot() {
    }

}
