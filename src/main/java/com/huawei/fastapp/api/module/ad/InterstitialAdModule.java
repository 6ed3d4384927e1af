/*
 * Wraps one HMS interstitial ad for a single ad unit, created lazily from the Weex instance
 * context on the first load. A load has to finish first: show displays the ad only when the SDK
 * reports it loaded and otherwise fails at once. Listener events go to the base-class load, show,
 * close and error callbacks and to click listeners stored by callback id, all of them kept alive.
 * destroy drops the ad and the click listeners and unregisters the factory.
 */
package com.huawei.fastapp.api.module.ad;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdModule extends AbstractAdvertisement {
    private static final String TAG = "InterstitialAdModule";

    private InterstitialAd interstitialAd;

    /**
     * Keyed by callback id, so registering the same callback twice keeps one entry.
     */
    private Map<String, JSCallback> onAdClickMap = new HashMap<>();

    public InterstitialAdModule(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * destroy
     */
    @Override
    @JSMethod(uiThread = false)
    public void destroy() {
        this.interstitialAd = null;
        this.onAdClickMap.clear();
        ModuleFactoryRegistry.getInstance().removeFactory(adUnitId);
    }

    @Override
    @JSMethod(uiThread = false)
    public void load(JSCallback callback) {
        super.load(callback);
        // initInterstitialAd returns silently when there is no context, so the null check is
        // repeated and reported as error 1000.
        if (interstitialAd == null) {
            initInterstitialAd();
        }
        if (interstitialAd == null) {
            callbackLoadFail();
            callbackOnErrorKeepAlive(1000);
            return;
        }
        // A request already in progress is refused with error 1100 rather than started again.
        if (interstitialAd.isLoading()) {
            callbackLoadFail();
            callbackOnErrorKeepAlive(1100);
            return;
        }
        // Here only the load callback fails; no error event is sent, unlike the two checks above.
        if (!updatePersonalizedAdAndPackageInfo()) {
            FastLogUtils.w(TAG, "quick app package info is null.");
            callbackLoadFail();
            return;
        }

        AdParam adParam = new AdParam.Builder().build();
        interstitialAd.loadAd(adParam);
    }

    /**
     * offClick
     *
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void offClick(JSCallback callback) {
        // Every click listener is removed, whichever callback is passed.
        this.onAdClickMap.clear();
    }

    /**
     * onClick
     *
     * @param callback JSCallback
     */
    @JSMethod(uiThread = false)
    public void onClick(JSCallback callback) {
        if (callback != null) {
            this.onAdClickMap.put(callback.getCallbackId(), callback);
        }
    }

    /**
     * show
     *
     * @param callback JSCallback
     */
    @Override
    @JSMethod(uiThread = false)
    public void show(JSCallback callback) {
        super.show(callback);
        // Only a fully loaded ad is shown; calling show before load completes fails the show
        // callback at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            callbackShowFail();
        }
    }

    private void callbackInterstitialAdClicked(JSONObject data) {
        for (JSCallback callback : onAdClickMap.values()) {
            callback.invokeAndKeepAlive(data);
        }
    }

    private void initInterstitialAd() {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            return;
        }
        interstitialAd = new InterstitialAd(mWXSDKInstance.getContext());
        interstitialAd.setAdId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                FastLogUtils.d(TAG, "onAdClicked");
                callbackInterstitialAdClicked(new JSONObject());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                FastLogUtils.d(TAG, "onAdClosed");
                callbackOnCloseKeepAlive(new JSONObject());
            }

            @Override
            public void onAdFailed(int i) {
                FastLogUtils.d(TAG, "onAdFailed");
                // A failed request is reported as a load failure, plus the SDK code mapped by
                // transformErrorCode.
                callbackLoadFail();
                callbackOnErrorKeepAlive(transformErrorCode(i));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FastLogUtils.d(TAG, "onAdLoad");
                callbackLoad();
                callbackOnLoadKeepAlive(new JSONObject());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The show callback succeeds when the ad opens, not when show is called.
                callbackShow();
            }

        });
    }

}
