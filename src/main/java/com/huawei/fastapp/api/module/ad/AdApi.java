package com.huawei.fastapp.api.module.ad;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

/**
 * Advertisement module api.
 */
interface AdApi {
    /**
     * Destroy module.
     */
    public void destroy();

    /**
     * Load ad.
     *
     * @param callback
     */
    public void load(JSCallback callback);

    /**
     * Remove global ad closed listener, or all of them if null.
     *
     * @param unused
     */
    public void offClose(JSCallback unused);

    /**
     * Remove global error listener, or all of them if null.
     *
     * @param unused
     */
    public void offError(JSCallback unused);

    /**
     * Remove global ad loaded listener, or all of them if null.
     *
     * @param unused
     */
    public void offLoad(JSCallback unused);

    /**
     * Report ad clicked event.
     *
     * @param adInfo refers to the {@param adList} value of the callback of {@link #onLoad(JSCallback)}}
     */
    public void reportAdClick(JSONObject adInfo);

    /**
     * Report ad exposed event.
     *
     * @param adInfo refers to the {@param adList} value of the callback of {@link #onLoad(JSCallback)}}
     */
    public void reportAdShow(JSONObject adInfo);

    /**
     * Listener for ad close.
     *
     * @param callback
     */
    public void onClose(JSCallback callback);

    /**
     * Listener for ad error.
     *
     * @param callback
     */
    public void onError(JSCallback callback);

    /**
     * Listener for ad loaded.
     *
     * @param callback
     */
    public void onLoad(JSCallback callback);

    /**
     * Show ad.
     *
     * @param callback
     */
    public void show(JSCallback callback);
}
