package com.huawei.fastapp.api.module.geolocation.location;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * A source of the device location for the geolocation module: one-off positions, watches, and
 * the map pages to pick or show a place. The module's names (getLocation, subscribe, ...) lead to
 * the provider's (getCurrentPosition, watchPosition, ...), so either kind of provider serves it.
 */
public interface LocationProvider {
    default void setInstance(WXSDKInstance instance) {
    }

    default void getCurrentPosition(JSONObject options, JSCallback callback) {
    }

    default void watchPosition(JSONObject options, JSCallback callback) {
    }

    default void clearWatch(String watchId) {
    }

    default void clearAllWatches() {
    }

    default void stopLocation() {
    }

    default void registerReceiver2() {
    }

    default void clearReceiver() {
    }

    default void openLocation(Object options, JSCallback callback) {
        openLocationPage(options, callback);
    }

    default void chooseLocation(Object options, JSCallback callback) {
        openLocationPageForResult(options, callback);
    }

    default void openLocationPage(Object options, JSCallback callback) {
    }

    default void openLocationPageForResult(Object options, JSCallback callback) {
    }

    default void destroy() {
    }

    // The geolocation module's names.

    default void attachInstance(WXSDKInstance instance) {
        setInstance(instance);
    }

    default void getLocation(JSONObject options, JSCallback callback) {
        getCurrentPosition(options, callback);
    }

    default void subscribe(JSONObject options, JSCallback callback) {
        watchPosition(options, callback);
    }

    /**
     * Called once a watch is running.
     */
    default void onWatchStarted() {
        registerReceiver2();
    }

    default void unsubscribe() {
        clearAllWatches();
        clearReceiver();
    }

    default void release() {
        destroy();
    }
}
