package com.huawei.fastapp.api.module.ad;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

/**
 * Defines the API methods of the ad modules.
 */
interface AdvertisementApi {
    /**
     * Load the ad.
     *
     * @param callback initialization callback
     */
    void load(JSCallback callback);

    /**
     * Display the ad.
     *
     * @param callback initialization callback
     */
    void show(JSCallback callback);

    /**
     * Register for ad loading error events.
     *
     * @param callback callback function
     */
    void onError(JSCallback callback);

    /**
     * Register for ad loading success events.
     *
     * @param callback callback function
     */
    void onLoad(JSCallback callback);

    /**
     * Unregister for ad loading success events.
     *
     * @param callback callback function
     */
    void offLoad(JSCallback callback);

    /**
     * Register for ad closure events.
     *
     * @param callback callback function
     */
    void onClose(JSCallback callback);

    /**
     * Unregister for the errors returned by the advertisement.
     *
     * @param callback callback function
     */
    void offError(JSCallback callback);

    /**
     * Unregister for ad closure events.
     *
     * @param callback callback function
     */
    void offClose(JSCallback callback);

    /**
     * Destroy the ad.
     */
    void destroy();

    /**
     * Report click events.
     */
    void reportAdClick(JSONObject obj);

    /**
     * Report an ad impression.
     */
    void reportAdShow(JSONObject obj);

    /**
     * Set whether to access personalized ads.
     *
     * @param nonPersonalizedAd the access permission of the non-personalized ad.
     */
    void setNonPersonalizedAd(String nonPersonalizedAd);

    /**
     * Set the tag for child protection.
     *
     * @param isChild is for child protection
     */
    void setTagForChildProtection(String isChild);

    /**
     * Set whether to enable this flag indicating that the processing manner used if the audience of an ad request is under the age of consent.
     *
     * @param isForcedTreat the promise of how to deal with child
     */
    void setTagForUnderAgeOfPromise(String isForcedTreat);

    /**
     * Set the ad content classification.
     *
     * @param categoryStr the ad catergory
     */
    void setAdContentClassification(String categoryStr);
}
