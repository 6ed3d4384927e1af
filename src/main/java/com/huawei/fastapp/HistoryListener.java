package com.huawei.fastapp;

import android.view.View;
import android.widget.TextView;
import com.taobao.weex.WXSDKInstance;
import java.util.List;
import java.util.Map;

public interface HistoryListener extends FeatureChecker {
    default boolean areFeaturesEnabled(List<AppUsageInfo> arg0) {
        return false;
    }

    default Map<String, Object> createRenderParams() {
        return null;
    }

    default void hideActionBarView(int arg0, TextView arg1) {
    }

    default boolean interceptLoadSuccess(PageInfo2 arg0, AppInfo2 arg1) {
        return false;
    }

    default boolean isFeatureEnabled(String arg0) {
        return false;
    }

    default boolean onHistoryFailed(String arg0) {
        return false;
    }

    default boolean onHistoryLoaded(List<AppUsageInfo> arg0) {
        return false;
    }

    default void onPageReady() {
    }

    default void onPlatformVersionLow(AppInfo2 arg0) {
    }

    default void onViewCreated(WXSDKInstance arg0, View arg1) {
    }

    default void startDebugScreenshot() {
    }

}
